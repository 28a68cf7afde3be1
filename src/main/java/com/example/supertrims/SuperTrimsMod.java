/*
 * Mod entry point. The constructor registers the effect and particle registries on the mod bus
 * group, sets up ability networking, and registers two event handler objects on the Forge event
 * bus. Each step runs inside safeInit, so a failure in one step is logged and later steps still
 * run.
 */
package com.example.supertrims;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(SuperTrimsMod.MOD_ID)
public class SuperTrimsMod {
    public static final String MOD_ID = "supertrims";
    private static final Logger LOGGER = LoggerFactory.getLogger(SuperTrimsMod.class);

    public SuperTrimsMod() {
        safeInit("effect registry", () -> {
            BusGroup modBusGroup = FMLJavaModLoadingContext.get().getModBusGroup();
            ModEffects.MOB_EFFECTS.register(modBusGroup);
            ModParticles.PARTICLE_TYPES.register(modBusGroup);
        });
        safeInit("ability networking", ForgeAbilityNetwork::init);
        safeInit("trim runtime event handlers", () -> MinecraftForge.EVENT_BUS.register(new ForgeTrimRuntime()));
        safeInit("gameplay event handlers", () -> MinecraftForge.EVENT_BUS.register(new ForgeGameplayEvents()));
    }

    /**
     * Catches Throwable, so Errors as well as exceptions are logged with the component name, and
     * mod construction carries on.
     */
    private static void safeInit(String component, Runnable init) {
        try {
            init.run();
        } catch (Throwable t) {
            LOGGER.error("Disabling {} due to initialization failure. "
                    + "Gameplay may be degraded, but the mod will continue loading.", component, t);
        }
    }
}
