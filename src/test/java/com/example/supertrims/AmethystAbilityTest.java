/*
 * Drives the amethyst ability end to end: the tests boot a world, walk the player in an
 * amethyst-trimmed iron set, and send attacks through the client keys or straight to
 * ForgeTrimRuntime. They check the server's effects against what the client draws and keeps in
 * ForgeClientAbilityState. Walking moves the player 0.25 blocks a tick, so 40 walked ticks make
 * one 10-block stage. A last test pins the axes of directionFromRotation.
 */
package com.example.supertrims;

import static example.SuperTrimsExample.boot;
import static example.SuperTrimsExample.serverPlayer;
import static example.SuperTrimsExample.sneakAttack;
import static example.SuperTrimsExample.tick;
import static example.SuperTrimsExample.wearSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.SimpleChannel;

import org.junit.jupiter.api.Test;

class AmethystAbilityTest {
    @Test
    void walkingBuildsTheStageAndTheSneakAttackChargesAndFiresTheBeam() {
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        wearSet(player, "iron", "amethyst");
        // 120 ticks at 0.25 blocks make 30 blocks, which is three stages, the maximum.
        walk(client, 120);
        // One more tick runs before the HUD is drawn, so the stage update can reach the client.
        tick(client, 1);
        GuiGraphics hud = new GuiGraphics();
        client.renderFrame(hud, new SubmitNodeCollector());
        assertTrue(hud.drawn().contains("item 1 minecraft:amethyst_cluster at 307,221"));

        // This zombie is straight ahead along +z at 12 blocks, inside the 32-block beam; the
        // second is 5 blocks to the side, past the beam's 1-block radius, and must stay unhurt.
        Zombie inLine = zombie(player, 0.0D, 12.0D);
        Zombie beside = zombie(player, 5.0D, 12.0D);
        // Counting before and after isolates this attack from packets that were already delivered.
        int attacks = attackPackets();
        sneakAttack(client);
        assertEquals(attacks + 1, attackPackets());
        double z = client.player.getZ();
        // The player does not move while the ability is active, so a walked tick leaves z
        // unchanged.
        walk(client, 1);
        assertEquals(z, client.player.getZ());
        ForgeClientAbilityState.AmethystVisualState visual = ForgeClientAbilityState.amethystVisuals().iterator().next();
        assertEquals(1.0D, visual.aim().z, 1.0E-6D);
        assertTrue(frame(client).stream().anyMatch(line -> line.startsWith("dragon rays dragon_rays ")));

        // That walked tick and these 19 make 20, the charge length, so the beam has started, is
        // the only thing submitted, and is aimed along +z.
        tick(client, 19);
        List<String> beam = frame(client);
        assertEquals(1, beam.size());
        assertTrue(beam.get(0).startsWith("beacon beam ") && beam.get(0).endsWith("up (0.00, 0.00, 1.00)"), beam.get(0));

        // 40 more ticks reach 60, the end of charge plus beam; the beam fires at 20, 30, 40 and 50
        // ticks, and then the ability goes idle at stage 0.
        tick(client, 40);
        assertTrue(inLine.getHealth() < inLine.getMaxHealth());
        assertSame(player, inLine.getLastDamageSource().getEntity());
        assertEquals(beside.getMaxHealth(), beside.getHealth());
        assertFalse(ForgeClientAbilityState.amethystActive());
        assertEquals(0, ForgeClientAbilityState.amethystStage());
        // Movement resumes: one walked tick moves the player 0.25 again.
        walk(client, 1);
        assertEquals(z + 0.25D, client.player.getZ(), 1.0E-9D);
    }

    @Test
    void attackRulesAndLeavingTheWorld() {
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        wearSet(player, "iron", "amethyst");
        // 80 ticks make 20 blocks, which is only stage 2, so the attack below is ignored.
        walk(client, 80);
        tick(client, 1);
        ForgeTrimRuntime.handleAmethystAttack(player);
        assertFalse(ForgeClientAbilityState.amethystActive());
        // Replacing the helmet breaks the full set, and the next tick drops the stage to 0.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.f_41583_);
        tick(client, 1);
        assertEquals(0, ForgeClientAbilityState.amethystStage());

        wearSet(player, "iron", "amethyst");
        // Taking the set off reset the walked distance, so 120 ticks again make exactly stage 3.
        walk(client, 120);
        tick(client, 1);
        ForgeTrimRuntime.handleAmethystAttack(player);
        tick(client, 10);
        // A second attack during the charge must not restart it: after 10 + 10 ticks the beam is
        // active, whereas a restart would leave it only 10 ticks into charging.
        ForgeTrimRuntime.handleAmethystAttack(player);
        tick(client, 10);
        assertTrue(ForgeClientAbilityState.amethystBeamActive());

        // A new world must not keep the player frozen by the beam that was still active in the old
        // one, so one walked tick takes them from z 0 to 0.25.
        client = boot();
        walk(client, 1);
        assertEquals(0.25D, client.player.getZ(), 1.0E-9D);
    }

    @Test
    void directionFromRotationMatchesTheGamesLook() {
        // A second argument of 90 turns the look from +z to -x, and a first argument of -90 points
        // it straight up.
        assertVec(0.0D, 0.0D, 1.0D, ForgeCompatVec3.directionFromRotation(0.0F, 0.0F));
        assertVec(-1.0D, 0.0D, 0.0D, ForgeCompatVec3.directionFromRotation(0.0F, 90.0F));
        assertVec(0.0D, 1.0D, 0.0D, ForgeCompatVec3.directionFromRotation(-90.0F, 0.0F));
    }

    private static void walk(Minecraft client, int ticks) {
        client.options.keyUp.setDown(true);
        tick(client, ticks);
        client.options.keyUp.setDown(false);
    }

    private static int attackPackets() {
        return Collections.frequency(SimpleChannel.delivered(), "AmethystAttackPacket");
    }

    private static Zombie zombie(ServerPlayer player, double dx, double dz) {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, player.level());
        zombie.setPos(player.getX() + dx, player.getY(), player.getZ() + dz);
        player.level().addFreshEntity(zombie);
        return zombie;
    }

    /**
     * Only the world render's submissions are returned; the HUD graphics are thrown away.
     */
    private static List<String> frame(Minecraft client) {
        SubmitNodeCollector world = new SubmitNodeCollector();
        client.renderFrame(new GuiGraphics(), world);
        return world.submitted();
    }

    private static void assertVec(double x, double y, double z, Vec3 vec) {
        assertEquals(x, vec.x, 1.0E-6D);
        assertEquals(y, vec.y, 1.0E-6D);
        assertEquals(z, vec.z, 1.0E-6D);
    }
}
