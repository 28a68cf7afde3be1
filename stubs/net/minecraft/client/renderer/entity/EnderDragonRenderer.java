// Stand-in for Minecraft's EnderDragonRenderer: only its death-ray submission.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

public class EnderDragonRenderer {
    /**
     * Builds no ray geometry here, unlike Minecraft.
     */
    private static void submitRays(PoseStack poseStack, float scale, SubmitNodeCollector nodeCollector, RenderType renderType) {
        nodeCollector.submit(poseStack, "dragon rays " + renderType + " scale " + scale);
    }
}
