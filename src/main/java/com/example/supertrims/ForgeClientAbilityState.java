/*
 * Holds client-side ability state written by the network handlers: the quartz charge and amethyst
 * flags for the local player, plus a map of amethyst visual state for every entity, keyed by
 * entity id. Setters clamp their inputs, and reset clears everything.
 */
package com.example.supertrims;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

public final class ForgeClientAbilityState {
    private static final Map<Integer, AmethystVisualState> AMETHYST_VISUALS = new HashMap<>();
    private static float quartzCharge = 0.0F;
    private static int amethystStage = 0;
    private static boolean amethystActive = false;
    private static boolean amethystBeamActive = false;

    private ForgeClientAbilityState() {
    }

    public static float quartzCharge() {
        return quartzCharge;
    }

    public static int amethystStage() {
        return amethystStage;
    }

    public static boolean amethystActive() {
        return amethystActive;
    }

    public static boolean amethystBeamActive() {
        return amethystBeamActive;
    }

    /**
     * Returns the map's live values view, not a copy, so it changes as later packets arrive.
     */
    public static Collection<AmethystVisualState> amethystVisuals() {
        return AMETHYST_VISUALS.values();
    }

    public static void setQuartzCharge(float charge) {
        // Clamps into 0 to 300: a charge of 350 is stored as 300 and -5 is stored as 0.
        quartzCharge = Math.max(0.0F, Math.min(300.0F, charge));
    }

    public static void setAmethyst(int stage, boolean active, boolean beamActive) {
        // Stage is kept in 0 to 3, so a stage of 7 becomes 3.
        amethystStage = Math.max(0, Math.min(3, stage));
        amethystActive = active;
        amethystBeamActive = beamActive;
    }

    public static void setAmethyst(int entityId, int stage, boolean active, boolean beamActive, float aimX, float aimY, float aimZ) {
        // Negative ids are ignored. An inactive state removes the entry; an active state stores a
        // normalized aim, or Vec3.f_82478_ when the squared length is below 1e-6.
        if (entityId < 0) {
            return;
        }

        if (active) {
            Vec3 aim = new Vec3(aimX, aimY, aimZ);
            if (ForgeCompatVec3.lengthSqr(aim) < 1.0E-6D) {
                aim = Vec3.f_82478_;
            } else {
                aim = ForgeCompatVec3.normalize(aim);
            }
            AMETHYST_VISUALS.put(entityId, new AmethystVisualState(entityId, Math.max(0, Math.min(3, stage)), beamActive, aim));
        } else {
            AMETHYST_VISUALS.remove(entityId);
        }
    }

    public static void reset() {
        AMETHYST_VISUALS.clear();
        quartzCharge = 0.0F;
        amethystStage = 0;
        amethystActive = false;
        amethystBeamActive = false;
    }

    public record AmethystVisualState(int entityId, int stage, boolean beamActive, Vec3 aim) {
    }
}
