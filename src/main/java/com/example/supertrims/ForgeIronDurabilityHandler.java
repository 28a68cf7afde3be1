/*
 * Keeps the maximum durability of damageable item stacks at three times their item's default
 * maximum while an iron trim is present, and at the default otherwise. When it changes the
 * maximum, it rescales the damage so the remaining fraction stays the same. enforceForMaterial
 * picks enforce or normalizeToBaseMax, and both follow the same steps: read the default maximum,
 * read the current maximum and damage, write a new maximum, then write a new damage. Each stack
 * access tries a direct call first and then falls back to reflection. A failed maximum read yields
 * 0, which makes the callers leave the stack unchanged. The break checks and the replacement
 * builder only act on iron-trimmed stacks.
 */
package com.example.supertrims;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemStack;

public final class ForgeIronDurabilityHandler {

    private ForgeIronDurabilityHandler() {
    }

    /**
     * Only iron-trimmed items keep the 3x durability multiplier.
     */
    public static void enforceForMaterial(ItemStack stack, boolean hasIronTrim) {
        if (ForgeCompatStacks.isEmpty(stack)) return;
        if (!isDamageableItem(stack)) return;
        // The flag comes from the caller, but enforce checks ForgeTrimUtils.hasIronTrim again, so
        // passing true for a stack without an iron trim changes nothing.
        if (hasIronTrim) {
            enforce(stack);
        } else {
            normalizeToBaseMax(stack);
        }
    }

    /**
     * Forces iron-only items to preserve the 3x durability buffer.
     */
    public static void enforce(ItemStack stack) {
        if (ForgeCompatStacks.isEmpty(stack)) return;
        if (!isDamageableItem(stack)) return;

        if (!ForgeTrimUtils.hasIronTrim(stack)) return;

        int baseMax = getBaseMaxDamage(stack);
        // A non-positive base would make the target maximum zero or negative, so such items are
        // left alone.
        if (baseMax <= 0) return;

        int currentMax = getStackMaxDamage(stack);
        int currentDamage = getStackDamageValue(stack);
        if (currentMax <= 0) return;

		/*
		 * Max durability is multiplied by 3 while preserving the current percentage.
		 */
        int currentRemaining = Math.max(0, currentMax - currentDamage);
        int targetMax = baseMax * 3;
        // Returning when the maximum already equals the target makes repeated calls leave the
        // stack unchanged.
        if (currentMax == targetMax) return;

        // Example: base 250, current max 250, damage 50 gives remaining 200 and ratio 0.8. The
        // target max is 750, so target remaining is round(600) = 600 and damage becomes 150. The
        // clamps keep the ratio in 0..1 when the damage exceeds the max or is negative.
        double remainingRatio = Math.min(1.0, Math.max(0.0, (double) currentRemaining / currentMax));
        int targetRemaining = Math.max(0, Math.min(targetMax, (int) Math.round(targetMax * remainingRatio)));
        int targetDamage = Math.max(0, targetMax - targetRemaining);

        ForgeCompatDataComponents.setMaxDamage(stack, targetMax);
        setStackDamageValue(stack, Math.min(targetDamage, targetMax));
    }

    /**
     * Returns a one-item clone stripped of armor trims and set to full durability.
     */
    public static ItemStack createUntrimmedFullDurabilityReplacement(ItemStack original) {
        // Returns null for empty or non-iron-trimmed input and when copying fails, so callers must
        // handle null.
        if (ForgeCompatStacks.isEmpty(original)) return null;
        if (!ForgeTrimUtils.hasIronTrim(original)) return null;

        ItemStack replacement = copyStack(original);
        if (ForgeCompatStacks.isEmpty(replacement)) return null;

        try {
            // A failure here is ignored, and the replacement is still built.
            replacement.m_41764_(1);
        } catch (Throwable ignored) {
        }

        ForgeCompatComponents.removeTrim(replacement);
        normalizeToBaseMax(replacement);
        // The damage is set to 0 after normalizing, so the replacement is at full durability
        // whatever the rescale produced.
        setStackDamageValue(replacement, 0);
        return replacement;
    }

    /**
     * Returns true only when the stack is actually fully broken.
     */
    public static boolean isActuallyBroken(ItemStack stack) {
        if (ForgeCompatStacks.isEmpty(stack)) return false;
        if (!ForgeTrimUtils.hasIronTrim(stack)) return false;
        if (!isDamageableItem(stack)) return false;

        int max = getStackMaxDamage(stack);
        if (max <= 0) return false;
        int damage = getStackDamageValue(stack);
        // The item counts as broken only once the damage reaches the maximum, e.g. 750 of 750.
        return damage >= max;
    }

    /**
     * Fires one point earlier than isActuallyBroken: with a max of 750, damage 749 returns true
     * here but false there.
     */
    public static boolean isAtBreakPoint(ItemStack stack) {
        if (ForgeCompatStacks.isEmpty(stack)) return false;
        if (!ForgeTrimUtils.hasIronTrim(stack)) return false;
        if (!isDamageableItem(stack)) return false;

        int max = getStackMaxDamage(stack);
        if (max <= 0) return false;
        int damage = getStackDamageValue(stack);
        return damage >= (max - 1);
    }

    /**
     * Mirrors enforce's rescale with the base maximum as the target and without any trim check.
     * Example: max 750, damage 150 gives ratio 0.8, so with base 250 the remaining durability is
     * 200 and the damage becomes 50.
     */
    private static void normalizeToBaseMax(ItemStack stack) {
        int baseMax = getBaseMaxDamage(stack);
        if (baseMax <= 0) return;

        int currentMax = getStackMaxDamage(stack);
        int currentDamage = getStackDamageValue(stack);
        if (currentMax <= 0) return;
        if (currentMax == baseMax) return;

        int currentRemaining = Math.max(0, currentMax - currentDamage);
        double remainingRatio = Math.min(1.0, Math.max(0.0, (double) currentRemaining / currentMax));
        int targetRemaining = Math.max(0, Math.min(baseMax, (int) Math.round(baseMax * remainingRatio)));
        int targetDamage = Math.max(0, baseMax - targetRemaining);

        ForgeCompatDataComponents.setMaxDamage(stack, baseMax);
        setStackDamageValue(stack, Math.min(targetDamage, baseMax));
    }

    /**
     * Returns null when both the direct call and the reflective lookup fail, or when the result is
     * not an ItemStack.
     */
    private static ItemStack copyStack(ItemStack stack) {
        try {
            return stack.m_41777_();
        } catch (Throwable ignored) {
        }
        try {
            Method m = findNoArgMethod(stack.getClass(), "copy", "m_41777_");
            if (m == null) return null;
            Object out = m.invoke(stack);
            return out instanceof ItemStack copy ? copy : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Tries the direct call, then "isDamageableItem", then "m_41763_" by reflection. A non-Boolean
     * result moves on to the next attempt, and false is returned only after the last one fails.
     */
    private static boolean isDamageableItem(ItemStack stack) {
        try {
            return stack.m_41763_();
        } catch (Throwable ignored) {
        }
        try {
            Method method = stack.getClass().getMethod("isDamageableItem");
            method.setAccessible(true);
            Object out = method.invoke(stack);
            if (out instanceof Boolean b) return b;
        } catch (Throwable ignored) {
        }
        try {
            Method method = stack.getClass().getMethod("m_41763_");
            method.setAccessible(true);
            Object out = method.invoke(stack);
            return out instanceof Boolean b && b;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Reads the maximum from the item's default stack. Any failure, a null item or a non-positive
     * default maximum falls back to the stack's own current maximum.
     */
    private static int getBaseMaxDamage(ItemStack stack) {
        try {
            return stack.m_41720_().m_7968_().m_41776_();
        } catch (Throwable ignored) {
        }
        try {
            Method getItem = findNoArgMethod(stack.getClass(), "getItem", "m_41720_");
            if (getItem == null) return getStackMaxDamage(stack);
            Object item = getItem.invoke(stack);
            if (item == null) return getStackMaxDamage(stack);

            Method getDefaultStack = findNoArgMethod(item.getClass(), "getDefaultInstance", "m_41464_");
            if (getDefaultStack == null) return getStackMaxDamage(stack);
            Object defaultStack = getDefaultStack.invoke(item);
            if (defaultStack instanceof ItemStack baseStack) {
                int max = getStackMaxDamage(baseStack);
                return max > 0 ? max : getStackMaxDamage(stack);
            }
        } catch (Throwable ignored) {
        }
        return getStackMaxDamage(stack);
    }

    /**
     * Returns 0 when every attempt fails or the result is not a Number; callers treat 0 as a
     * reason to stop.
     */
    private static int getStackMaxDamage(ItemStack stack) {
        try {
            return stack.m_41776_();
        } catch (Throwable ignored) {
        }
        try {
            Method m = findNoArgMethod(stack.getClass(), "getMaxDamage", "m_41776_");
            if (m == null) return 0;
            Object out = m.invoke(stack);
            return out instanceof Number n ? n.intValue() : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Returns 0 on failure, which callers cannot tell apart from an undamaged stack.
     */
    private static int getStackDamageValue(ItemStack stack) {
        try {
            return stack.m_41773_();
        } catch (Throwable ignored) {
        }
        try {
            Method m = findNoArgMethod(stack.getClass(), "getDamageValue", "getDamage", "m_41773_");
            if (m == null) return 0;
            Object out = m.invoke(stack);
            return out instanceof Number n ? n.intValue() : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Tries each setter name in order and stops at the first that succeeds. If all fail, the stack
     * is left unchanged without any error.
     */
    private static void setStackDamageValue(ItemStack stack, int value) {
        try {
            stack.m_41721_(value);
            return;
        } catch (Throwable ignored) {
        }
        try {
            for (String name : new String[]{"setDamageValue", "setDamage", "m_41721_"}) {
                try {
                    Method m = stack.getClass().getMethod(name, int.class);
                    m.setAccessible(true);
                    m.invoke(stack, value);
                    return;
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * getMethod only finds public methods, inherited ones included. The first name that resolves
     * wins, and null means none did.
     */
    private static Method findNoArgMethod(Class<?> type, String... names) {
        for (String name : names) {
            try {
                Method m = type.getMethod(name);
                m.setAccessible(true);
                return m;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }
}
