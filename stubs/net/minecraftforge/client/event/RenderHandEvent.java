// Stand-in for Forge's RenderHandEvent: the stand-in renders no hands and never posts it.
package net.minecraftforge.client.event;

public final class RenderHandEvent {
    private RenderHandEvent() {
    }
}
