package com.example.supertrims;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

/**
 * Server-side gameplay rules that run on each player tick: the iron trim durability rules, applied
 * to the four armor pieces and both hands.
 */
public final class ForgeGameplayEvents {
    private static final EquipmentSlot[] DURABILITY_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
            EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND
    };

    /**
     * Rescales each stack to its trim, then swaps an iron-trimmed stack at its break point for an
     * untrimmed copy at full base durability, so the trim is spent instead of the item.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        // Only the server player's tick counts, so durability is changed in one place.
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        for (EquipmentSlot slot : DURABILITY_SLOTS) {
            ItemStack stack = ForgeCompatAccess.getItemBySlot(player, slot);
            // Runs for every slot on every tick. A trim added or removed takes effect on the next
            // tick.
            ForgeIronDurabilityHandler.enforceForMaterial(stack, ForgeTrimUtils.hasIronTrim(stack));
            if (ForgeIronDurabilityHandler.isAtBreakPoint(stack)) {
                ItemStack replacement = ForgeIronDurabilityHandler.createUntrimmedFullDurabilityReplacement(stack);
                // A null replacement leaves the stack where it was.
                if (replacement != null) {
                    ForgeCompatAccess.setItemSlot(player, slot, replacement);
                }
            }
        }
    }
}
