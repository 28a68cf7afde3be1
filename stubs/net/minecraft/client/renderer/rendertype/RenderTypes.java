// Stand-in for Minecraft's RenderTypes: the dragon ray render types.
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType dragonRays() {
        return new RenderType("dragon_rays");
    }

    public static RenderType dragonRaysDepth() {
        return new RenderType("dragon_rays_depth");
    }
}
