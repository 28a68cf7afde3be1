/*
 * Reads, writes and removes the armor trim data component of an ItemStack. getTrim first calls the
 * stack's component getter with the statically referenced trim component and falls back to
 * reflection only if that yields no trim; setTrim and removeTrim use reflection only. The
 * reflective path needs the component key, which getTrimComponentKey resolves once and caches in
 * the two volatile fields, and then picks a stack method by signature that accepts that key.
 * Errors are swallowed: getTrim returns null and the setters silently do nothing.
 */
package com.example.supertrims;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

public final class ForgeCompatComponents {
    /**
     * Null when lookup found no key; read only after trimLookupAttempted is seen as true.
     */
    private static volatile Object trimComponentKey;
    private static volatile boolean trimLookupAttempted;

    private ForgeCompatComponents() {
    }

    public static ArmorTrim getTrim(ItemStack stack) {
        if (stack == null) {
            return null;
        }

        try {
            // The result may be the trim itself or an Optional, and unwrapArmorTrim accepts both.
            // A stack without a trim also falls through to the reflective path below, so it costs
            // a second lookup.
            Object raw = stack.m_318834_(DataComponents.f_315199_);
            ArmorTrim parsed = unwrapArmorTrim(raw);
            if (parsed != null) {
                return parsed;
            }
        } catch (Throwable ignored) {
        }

        // Direct access failed: look up the trim component and a getter reflectively
        Object key = getTrimComponentKey();
        if (key == null) {
            return null;
        }

        try {
            // The getter is matched against the key's runtime class, since the resolved key has no
            // static type here.
            Method getMethod = findStackGetMethod(stack.getClass(), key.getClass());
            if (getMethod == null) {
                return null;
            }
            return unwrapArmorTrim(getMethod.invoke(stack, key));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Does nothing for null arguments, an unresolved key or no usable set method. The setter's
     * return value and any exception are discarded, so callers can't tell whether the trim was
     * stored.
     */
    public static void setTrim(ItemStack stack, ArmorTrim trim) {
        if (stack == null || trim == null) {
            return;
        }

        Object key = getTrimComponentKey();
        if (key == null) {
            return;
        }

        try {
            Method setMethod = findStackSetMethod(stack.getClass(), key.getClass());
            if (setMethod == null) {
                return;
            }
            setMethod.invoke(stack, key, trim);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same failure rules as setTrim, but calls a one-argument remove that accepts the key.
     */
    public static void removeTrim(ItemStack stack) {
        if (stack == null) {
            return;
        }

        Object key = getTrimComponentKey();
        if (key == null) {
            return;
        }

        try {
            Method removeMethod = findStackRemoveMethod(stack.getClass(), key.getClass());
            if (removeMethod == null) {
                return;
            }
            removeMethod.invoke(stack, key);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Double-checked locking: the unlocked read serves the usual path, and the re-check under the
     * lock keeps two threads from resolving at once. A failed lookup is cached too and not
     * retried.
     */
    private static Object getTrimComponentKey() {
        if (trimLookupAttempted) {
            return trimComponentKey;
        }

        synchronized (ForgeCompatComponents.class) {
            if (trimLookupAttempted) {
                return trimComponentKey;
            }
            trimComponentKey = resolveTrimComponentKey();
            // The key is stored before the flag, so the volatile write of true publishes the key
            // to any thread that later reads the flag.
            trimLookupAttempted = true;
            return trimComponentKey;
        }
    }

    /**
     * Tries three ways in order: the public TRIM field, then a static DataComponentType field
     * whose generic type names ArmorTrim, then one whose name contains trim. An exception outside
     * the first stage's own try ends the whole search with null.
     */
    private static Object resolveTrimComponentKey() {
        try {
            Class<?> componentClass = Class.forName("net.minecraft.core.component.DataComponents");

            try {
                Field field = componentClass.getField("TRIM");
                field.setAccessible(true);
                Object value = field.get(null);
                if (value != null) {
                    return value;
                }
            } catch (Throwable ignored) {
            }

            // Match by generic type mentioning ArmorTrim
            for (Field field : componentClass.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (!field.getType().getName().contains("DataComponentType")) {
                    continue;
                }
                String typeText = String.valueOf(field.getGenericType());
                if (!typeText.contains("ArmorTrim")) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value != null) {
                    return value;
                }
            }

            // Match by a field name containing "trim"
            for (Field field : componentClass.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (!field.getType().getName().contains("DataComponentType")) {
                    continue;
                }
                String name = field.getName().toLowerCase();
                if (name.contains("trim")) {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value != null) {
                        return value;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Takes the first public one-argument method whose parameter type and the key's class are
     * assignable either way and that returns a reference type. The primitive-return filter keeps
     * Object.equals, which also accepts the key, from matching. Names containing remove are
     * skipped so that a remove returning the old value is not called as a getter.
     */
    private static Method findStackGetMethod(Class<?> stackClass, Class<?> keyClass) {
        for (Method method : stackClass.getMethods()) {
            if (method.getParameterCount() != 1) {
                continue;
            }
            Class<?> keyParam = method.getParameterTypes()[0];
            if (!keyParam.isAssignableFrom(keyClass) && !keyClass.isAssignableFrom(keyParam)) {
                continue;
            }
            String name = method.getName().toLowerCase();
            if (name.contains("remove")) {
                continue;
            }
            if (method.getReturnType() == void.class || method.getReturnType().isPrimitive()) {
                continue;
            }
            method.setAccessible(true);
            return method;
        }
        return null;
    }

    /**
     * Returns null for null, an empty Optional, or any other type.
     */
    private static ArmorTrim unwrapArmorTrim(Object raw) {
        if (raw instanceof ArmorTrim trim) {
            return trim;
        }
        if (raw instanceof Optional<?> optional && optional.isPresent()) {
            Object value = optional.get();
            if (value instanceof ArmorTrim trim) {
                return trim;
            }
        }
        return null;
    }

    /**
     * Only the name, the argument count and the key parameter are checked, not the value
     * parameter. An ArmorTrim that doesn't fit the chosen set makes invoke throw, and setTrim
     * swallows the exception.
     */
    private static Method findStackSetMethod(Class<?> stackClass, Class<?> keyClass) {
        for (Method method : stackClass.getMethods()) {
            if (!"set".equals(method.getName())) {
                continue;
            }
            if (method.getParameterCount() != 2) {
                continue;
            }
            Class<?> keyParam = method.getParameterTypes()[0];
            if (!keyParam.isAssignableFrom(keyClass) && !keyClass.isAssignableFrom(keyParam)) {
                continue;
            }
            method.setAccessible(true);
            return method;
        }
        return null;
    }

    /**
     * Takes the first public remove with one argument that is assignable to or from the key's
     * class.
     */
    private static Method findStackRemoveMethod(Class<?> stackClass, Class<?> keyClass) {
        for (Method method : stackClass.getMethods()) {
            if (!"remove".equals(method.getName())) {
                continue;
            }
            if (method.getParameterCount() != 1) {
                continue;
            }
            Class<?> keyParam = method.getParameterTypes()[0];
            if (!keyParam.isAssignableFrom(keyClass) && !keyClass.isAssignableFrom(keyParam)) {
                continue;
            }
            method.setAccessible(true);
            return method;
        }
        return null;
    }

}
