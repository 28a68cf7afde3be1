// Stand-in for Minecraft's RenderType: a named render state.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {
    @Override
    public String toString() {
        return name;
    }
}
