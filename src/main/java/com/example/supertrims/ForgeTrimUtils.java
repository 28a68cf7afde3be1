package com.example.supertrims;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

/**
 * Server-side trim checks, read from the trim component's material path.
 */
public final class ForgeTrimUtils {
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private ForgeTrimUtils() {
    }

    public static boolean hasIronTrim(ItemStack stack) {
        // An empty or untrimmed stack gives "", which never equals "iron".
        return "iron".equals(trimMaterialPath(stack));
    }

    /**
     * True only when all four armor pieces carry a trim of the given material path; an empty slot or
     * an untrimmed piece fails.
     */
    public static boolean hasFullTrimSet(LivingEntity entity, String material) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            // The check stops at the first piece that does not match. A null material would throw
            // here.
            if (!material.equals(trimMaterialPath(ForgeCompatAccess.getItemBySlot(entity, slot)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * "" for an empty or untrimmed stack.
     */
    private static String trimMaterialPath(ItemStack stack) {
        ArmorTrim trim = ForgeCompatStacks.isEmpty(stack) ? null : ForgeCompatComponents.getTrim(stack);
        return trim == null ? "" : ForgeCompatTrim.getMaterialPath(trim);
    }
}
