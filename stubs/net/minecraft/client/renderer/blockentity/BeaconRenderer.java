// Stand-in for Minecraft's BeaconRenderer: only its beam texture and beam submission.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;

public class BeaconRenderer {
    public static final Identifier BEAM_LOCATION = Identifier.withDefaultNamespace("textures/entity/beacon_beam.png");

    /**
     * Scale, animation time and y offset are ignored here; Minecraft's beam uses them.
     */
    public static void submitBeaconBeam(PoseStack poseStack, SubmitNodeCollector nodeCollector, Identifier texture, float scale,
            float animationTime, int yOffset, int height, int color, float solidRadius, float glowRadius) {
        nodeCollector.submit(poseStack, String.format("beacon beam %s height %d color %08X radii %.2f/%.2f",
                texture, height, color, solidRadius, glowRadius));
    }
}
