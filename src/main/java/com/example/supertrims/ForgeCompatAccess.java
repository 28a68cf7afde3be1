/*
 * Gets and sets a living entity's equipment slots through methods found by signature on
 * LivingEntity. Each lookup runs once, under synchronized resolution, and caches its Method in a
 * static field guarded by a resolved flag. setItemSlot reuses getItemBySlot to confirm its write,
 * and failures give null or false instead of throwing.
 */
package com.example.supertrims;

import java.lang.reflect.Method;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ForgeCompatAccess {
    private static Method getItemBySlotMethod;
    /**
     * True after the first lookup even if it found nothing; a null getItemBySlotMethod then means
     * give up.
     */
    private static boolean getItemBySlotResolved;
    private static Method setItemSlotMethod;
    private static boolean setItemSlotResolved;

    private ForgeCompatAccess() {
    }

    /**
     * Returns null for null arguments, a missing getter, a non-ItemStack result, or any exception
     * from the call.
     */
    public static ItemStack getItemBySlot(LivingEntity livingEntity, EquipmentSlot slot) {
        if (livingEntity == null || slot == null) {
            return null;
        }

        try {
            Method getter = resolveGetItemBySlot(LivingEntity.class);
            if (getter == null) {
                return null;
            }
            Object value = getter.invoke(livingEntity, slot);
            return value instanceof ItemStack stack ? stack : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * True only when the setter ran and the slot then reads back as the same stack object or as a
     * non-empty stack of the same item. Null arguments or a missing setter give false without
     * calling anything.
     */
    public static boolean setItemSlot(LivingEntity livingEntity, EquipmentSlot slot, ItemStack stack) {
        if (livingEntity == null || slot == null || stack == null) {
            return false;
        }

        try {
            Method setter = resolveSetItemSlot(LivingEntity.class);
            if (setter == null) {
                return false;
            }
            setter.invoke(livingEntity, slot, stack);
            // Confirm the slot now holds the stack or one of the same item
            ItemStack current = getItemBySlot(livingEntity, slot);
            return current == stack || (!ForgeCompatStacks.isEmpty(current)
                && ForgeCompatStacks.getItem(current) == ForgeCompatStacks.getItem(stack));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Looked up on LivingEntity, so the cached method dispatches to every entity type, and a failed
     * lookup is never retried; the pick is the first public one-arg method taking EquipmentSlot and
     * returning an ItemStack. Synchronized, so no caller sees the resolved flag before the method.
     */
    private static synchronized Method resolveGetItemBySlot(Class<?> livingType) {
        if (getItemBySlotResolved) {
            return getItemBySlotMethod;
        }
        getItemBySlotResolved = true;

        // getMethods order is not fixed, so if several methods match, which one is picked can
        // vary.
        for (Method method : livingType.getMethods()) {
            if (method.getParameterCount() != 1 || method.getParameterTypes()[0] != EquipmentSlot.class) {
                continue;
            }
            if (!ItemStack.class.isAssignableFrom(method.getReturnType())) {
                continue;
            }
            getItemBySlotMethod = method;
            getItemBySlotMethod.setAccessible(true);
            return getItemBySlotMethod;
        }
        return null;
    }

    /**
     * Picks the first public void method taking an EquipmentSlot and an ItemStack-compatible
     * second argument; like the getter lookup it runs once, and a miss is cached as null.
     */
    private static synchronized Method resolveSetItemSlot(Class<?> livingType) {
        if (setItemSlotResolved) {
            return setItemSlotMethod;
        }
        setItemSlotResolved = true;

        for (Method method : livingType.getMethods()) {
            if (method.getParameterCount() != 2
                || method.getParameterTypes()[0] != EquipmentSlot.class
                || !ItemStack.class.isAssignableFrom(method.getParameterTypes()[1])) {
                continue;
            }
            if (method.getReturnType() != void.class) {
                continue;
            }
            setItemSlotMethod = method;
            setItemSlotMethod.setAccessible(true);
            return setItemSlotMethod;
        }
        return null;
    }
}
