// Stand-in for Minecraft's SubmitNodeCollector: records each submitted piece of world geometry, in
// order, with where its pose puts it (origin and the direction of its +Y axis).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class SubmitNodeCollector {
    private final List<String> submitted = new ArrayList<>();

    public List<String> submitted() {
        return submitted;
    }

    public void submit(PoseStack poseStack, String what) {
        Vector3f origin = poseStack.last().transformPosition(new Vector3f());
        Vector3f up = poseStack.last().transformDirection(new Vector3f(0.0F, 1.0F, 0.0F)).normalize();
        submitted.add(String.format("%s from (%.2f, %.2f, %.2f) up (%.2f, %.2f, %.2f)",
                what, origin.x, origin.y, origin.z, up.x, up.y, up.z));
    }
}
