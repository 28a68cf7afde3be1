// Stand-in for Minecraft's LevelRenderState: the camera and game time of the frame.
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public long gameTime;
}
