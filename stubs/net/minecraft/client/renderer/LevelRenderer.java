// Stand-in for Minecraft's LevelRenderer: the entity pass of a frame; the stand-in draws no entities.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.state.LevelRenderState;

public class LevelRenderer {
    public void submitEntities(PoseStack poseStack, LevelRenderState levelRenderState, SubmitNodeCollector nodeCollector) {
    }
}
