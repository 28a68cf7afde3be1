/*
 * Holds the mod's deferred register for mob effects, bound to Forge's mob effect registry and the
 * mod id from SuperTrimsMod.
 */
package com.example.supertrims;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, SuperTrimsMod.MOD_ID);

    private ModEffects() {
    }
}
