// Stand-in for Minecraft's RenderPipeline: a named draw state.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
