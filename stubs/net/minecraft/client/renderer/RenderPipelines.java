// Stand-in for Minecraft's RenderPipelines: the textured GUI pipeline.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline f_379833_ = new RenderPipeline("gui_textured");

    private RenderPipelines() {
    }
}
