/*
 * Holds the mod's deferred register for particle types, bound to Forge's particle type registry
 * and the mod id from SuperTrimsMod.
 */
package com.example.supertrims;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, SuperTrimsMod.MOD_ID);

    private ModParticles() {
    }
}
