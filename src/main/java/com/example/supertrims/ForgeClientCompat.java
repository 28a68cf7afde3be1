/*
 * Reads the client state the mod needs through reflection: the game instance, player, level,
 * options, window, key and mouse state, scaled GUI size, and entities by id. Each lookup tries
 * several candidate member names and then falls back to scanning by type. The public methods go
 * through the shared helpers getFieldOrNoArgMethod, getNamedFieldOrNoArgMethod, readField and
 * invokeNoArgByName, which try a named field before a same-named no-arg method and walk up the
 * superclasses. Key state combines a KeyMapping lookup with a direct GLFW poll of the window
 * handle. Caught failures become null, false or a default size, so callers must check those
 * results rather than expect exceptions.
 */
package com.example.supertrims;

import com.mojang.blaze3d.platform.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

import org.lwjgl.glfw.GLFW;

public final class ForgeClientCompat {
    private ForgeClientCompat() {
    }

    /**
     * Tries the two named static getters first, then any static field of type Minecraft, and
     * returns the first non-null Minecraft found, or null. Only members declared on Minecraft
     * itself are searched, not its superclasses. A missing name throws NoSuchMethodException, and
     * the catch moves on to the next candidate.
     */
    public static Minecraft minecraft() {
        String[] getters = {"getInstance", "m_91087_"};
        for (String name : getters) {
            try {
                Method method = Minecraft.class.getDeclaredMethod(name);
                // A same-named instance method can't be invoked with a null receiver, so it is
                // skipped.
                if (!Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                method.setAccessible(true);
                Object value = method.invoke(null);
                if (value instanceof Minecraft client) {
                    return client;
                }
            } catch (Throwable ignored) {
            }
        }

        // Fall back to any static Minecraft field holding the instance
        for (Field field : Minecraft.class.getDeclaredFields()) {
            try {
                if (!Modifier.isStatic(field.getModifiers()) || !Minecraft.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Minecraft client) {
                    return client;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Tries each name as a field and then as a no-arg method, in the listed order. If no name
     * yields a value, it takes the first non-null LocalPlayer-typed instance field declared on the
     * client's class; otherwise it returns null.
     */
    public static LocalPlayer player(Minecraft client) {
        Object player = getFieldOrNoArgMethod(client, LocalPlayer.class, "player", "f_91074_", "getPlayer", "m_91288_");
        return player instanceof LocalPlayer local ? local : null;
    }

    /**
     * Same lookup as player, but for ClientLevel; the instanceof check turns a wrong-typed or
     * missing result into null.
     */
    public static ClientLevel level(Minecraft client) {
        Object level = getFieldOrNoArgMethod(client, ClientLevel.class, "level", "f_91073_", "getLevel", "m_9236_");
        return level instanceof ClientLevel clientLevel ? clientLevel : null;
    }

    public static boolean hideGui(Minecraft client) {
        Options options = options(client);
        if (options == null) {
            return false;
        }
        // Field.get boxes a primitive boolean field, so the instanceof Boolean test covers fields
        // and methods alike; anything else, including null, reads as the GUI being shown.
        Object value = getFieldOrNoArgMethod(options, Boolean.class, "hideGui", "f_92125_", "hideGui");
        return value instanceof Boolean bool && bool;
    }

    /**
     * Either signal counts: the attack KeyMapping reporting down, or the left mouse button pressed
     * on the window. The raw poll still works when no mapping is found (null options or no hint
     * match), in which case isKeyDown returns false.
     */
    public static boolean attackKeyDown(Minecraft client) {
        Options options = options(client);
        Object keyAttack = findKeyMapping(options,
            new String[]{"keyAttack", "f_92092_", "attackKey"},
            "attack");
        return isKeyDown(keyAttack)
            || rawMouseDown(client, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    public static boolean primaryMouseDown(Minecraft client) {
        return rawMouseDown(client, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    /**
     * Sneaking counts if the shift KeyMapping reports down or if either physical shift key is
     * pressed, as polled through GLFW.
     */
    public static boolean shiftKeyDown(Minecraft client) {
        Options options = options(client);
        Object keyShift = findKeyMapping(options,
            new String[]{"keyShift", "f_92093_", "keySneak", "shiftKey"},
            "sneak", "shift");
        return isKeyDown(keyShift)
            || rawKeyDown(client, GLFW.GLFW_KEY_LEFT_SHIFT)
            || rawKeyDown(client, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /**
     * keyCode goes straight to glfwGetKey, so it must be a GLFW key code; the result is false when
     * no window handle is found.
     */
    public static boolean keyDown(Minecraft client, int keyCode) {
        return rawKeyDown(client, keyCode);
    }

    private static boolean isKeyDown(Object key) {
        if (key == null) {
            return false;
        }
        // Names are tried in order, and the first method found is the only one called, even if it
        // returns a non-Boolean; only a true Boolean counts as down.
        Object result = invokeNoArgByName(key, "isDown", "isPressed", "m_90857_");
        return result instanceof Boolean value && value;
    }

    private static Object findKeyMapping(Options options, String[] fieldNameCandidates, String... hints) {
        if (options == null) {
            return null;
        }

        // Each candidate is tried as a KeyMapping-typed field and then as a no-arg method
        // returning a KeyMapping; the first non-null value wins.
        for (String fieldName : fieldNameCandidates) {
            Object direct = getNamedFieldOrNoArgMethod(options, KeyMapping.class, fieldName);
            if (direct != null) {
                return direct;
            }
        }

        // No known name matched: scan all key mappings for one whose text contains a hint
        for (Field field : options.getClass().getDeclaredFields()) {
            try {
                if (!KeyMapping.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                Object mapping = field.get(options);
                if (mapping == null) {
                    continue;
                }
                // Only fields declared on the options object's own class are scanned, and the
                // first match in reflection order wins, so two mappings sharing a hint could
                // resolve either way.
                if (keyMappingMatches(mapping, hints)) {
                    return mapping;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Builds one lowercase text from the mapping's toString plus the result of each probe method
     * that exists and returns non-null. It then tests each non-empty hint as a case-insensitive
     * substring, so a hint also matches inside a longer word.
     */
    private static boolean keyMappingMatches(Object keyMapping, String... hints) {
        if (keyMapping == null || hints == null) {
            return false;
        }
        StringBuilder text = new StringBuilder(String.valueOf(keyMapping).toLowerCase());
        String[] probes = {"getName", "getKey", "getKeyModifier", "getTranslatedKeyMessage", "m_90863_"};
        for (String probe : probes) {
            // Each probe is looked up on its own, so a missing one only yields null and is
            // skipped.
            Object value = invokeNoArgByName(keyMapping, probe);
            if (value != null) {
                text.append(' ').append(String.valueOf(value).toLowerCase());
            }
        }
        String full = text.toString();
        for (String hint : hints) {
            if (hint == null || hint.isEmpty()) {
                continue;
            }
            if (full.contains(hint.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls the button directly through GLFW for the client's window, bypassing key bindings. GLFW
     * is reached reflectively, and any failure, a missing handle included, reads as not pressed.
     */
    private static boolean rawMouseDown(Minecraft client, int button) {
        Long handle = windowHandle(client);
        if (handle == null) {
            return false;
        }

        try {
            Class<?> glfwClass = Class.forName("org.lwjgl.glfw.GLFW");
            Method method = glfwClass.getMethod("glfwGetMouseButton", long.class, int.class);
            // Method.invoke unboxes the Long handle and the int button to match the (long, int)
            // signature.
            Object raw = method.invoke(null, handle, button);
            // glfwGetMouseButton reports GLFW_PRESS or GLFW_RELEASE, so only an exact GLFW_PRESS
            // counts.
            return raw instanceof Number value && value.intValue() == GLFW.GLFW_PRESS;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Same GLFW poll as rawMouseDown, but through glfwGetKey with a GLFW key code.
     */
    private static boolean rawKeyDown(Minecraft client, int key) {
        Long handle = windowHandle(client);
        if (handle == null) {
            return false;
        }

        try {
            Class<?> glfwClass = Class.forName("org.lwjgl.glfw.GLFW");
            Method method = glfwClass.getMethod("glfwGetKey", long.class, int.class);
            Object raw = method.invoke(null, handle, key);
            return raw instanceof Number value && value.intValue() == GLFW.GLFW_PRESS;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the native window handle as a boxed Long, or null when there is no window or no
     * handle can be found; a null handle makes every raw key and mouse check return false.
     */
    private static Long windowHandle(Minecraft client) {
        Window window = window(client);
        if (window == null) {
            return null;
        }
        // The first existing name wins; a non-Number result falls through to the scan below.
        Object raw = invokeNoArgByName(window, "handle", "getWindow", "m_85439_");
        if (raw instanceof Number number) {
            return number.longValue();
        }
        // Fall back to the first no-arg public method returning a non-zero long
        for (Method method : window.getClass().getMethods()) {
            try {
                if (method.getParameterCount() != 0) {
                    continue;
                }
                Class<?> ret = method.getReturnType();
                if (ret != long.class && ret != Long.class) {
                    continue;
                }
                method.setAccessible(true);
                Object value = method.invoke(window);
                if (value instanceof Number n) {
                    long handle = n.longValue();
                    // GLFW uses 0 for no window, so a zero-returning getter is never taken as the
                    // handle.
                    if (handle != 0L) {
                        return handle;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Falls back to 320 when there is no window and clamps a found value to at least 1; a read of
     * 0 or a negative number becomes 1.
     */
    public static int guiScaledWidth(Minecraft client) {
        Window window = window(client);
        if (window == null) {
            return 320;
        }
        Object value = invokeNoArgByName(window, "getGuiScaledWidth", "m_85445_");
        return value instanceof Number number ? Math.max(1, number.intValue()) : 320;
    }

    /**
     * Same as guiScaledWidth, with a default of 240.
     */
    public static int guiScaledHeight(Minecraft client) {
        Window window = window(client);
        if (window == null) {
            return 240;
        }
        Object value = invokeNoArgByName(window, "getGuiScaledHeight", "m_85446_");
        return value instanceof Number number ? Math.max(1, number.intValue()) : 240;
    }

    /**
     * Calls the first getEntity-style method taking an int, searching each name through the
     * level's class and its superclasses, since getDeclaredMethod sees only one class at a time. A
     * method that returns null or a non-Entity moves the search on to the superclass and then the
     * next name; the result is null when nothing yields an Entity.
     */
    public static Entity entityById(ClientLevel level, int id) {
        if (level == null) {
            return null;
        }
        String[] getters = {"getEntity", "m_6815_"};
        for (String name : getters) {
            Class<?> type = level.getClass();
            while (type != null) {
                try {
                    Method method = type.getDeclaredMethod(name, Integer.TYPE);
                    method.setAccessible(true);
                    Object value = method.invoke(level, id);
                    if (value instanceof Entity entity) {
                        return entity;
                    }
                } catch (Throwable ignored) {
                }
                type = type.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Options come through the same field-then-method lookup. A null result makes hideGui return
     * false and leaves attackKeyDown and shiftKeyDown with only their raw GLFW checks.
     */
    private static Options options(Minecraft client) {
        Object options = getFieldOrNoArgMethod(client, Options.class, "options", "f_91066_", "getOptions");
        return options instanceof Options out ? out : null;
    }

    /**
     * The Window comes through the same lookup and feeds both the GLFW handle and the scaled GUI
     * size.
     */
    private static Window window(Minecraft client) {
        Object window = getFieldOrNoArgMethod(client, Window.class, "window", "f_91067_", "getWindow", "m_91268_");
        return window instanceof Window out ? out : null;
    }

    // A Class target is read statically; anything else as an instance
    private static Object getFieldOrNoArgMethod(Object target, Class<?> expectedType, String... names) {
        // Searches in two phases. First, each name is tried as a field (walking superclasses) and
        // then as a same-named no-arg method. Only if no name yields a value does it scan for any
        // field declared directly on the class whose static-ness matches the target and whose type
        // fits expectedType. The first non-null value wins, a null expectedType accepts any type,
        // and the type scan ignores superclasses.
        if (target == null || names == null) {
            return null;
        }

        Class<?> c = target instanceof Class<?> cl ? cl : target.getClass();
        boolean staticTarget = target instanceof Class<?>;

        for (String name : names) {
            if (name == null || name.isEmpty()) {
                continue;
            }

            Object named = getNamedFieldOrNoArgMethod(target, expectedType, name);
            if (named != null) {
                return named;
            }
        }

        for (Field field : c.getDeclaredFields()) {
            try {
                // Static fields are read only for Class targets and instance fields only for
                // instance targets, since an instance field has no value without a receiver.
                if (staticTarget != Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (expectedType != null && !expectedType.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(staticTarget ? null : target);
                if (value != null) {
                    return value;
                }
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    /**
     * A field holding a value takes precedence over a same-named method; a field holding null, or
     * no field at all, falls through to the method. A method result that is not an instance of
     * expectedType is rejected.
     */
    private static Object getNamedFieldOrNoArgMethod(Object target, Class<?> expectedType, String name) {
        if (target == null || name == null || name.isEmpty()) {
            return null;
        }

        Class<?> c = target instanceof Class<?> cl ? cl : target.getClass();
        boolean staticTarget = target instanceof Class<?>;

        Object byField = readField(target, c, staticTarget, expectedType, name);
        if (byField != null) {
            return byField;
        }

        Object byMethod = invokeNoArgByName(target, name);
        if (byMethod == null) {
            return null;
        }

        if (expectedType != null
            && !expectedType.isInstance(byMethod)
            && !(expectedType == Boolean.class && byMethod instanceof Boolean)) {
            return null;
        }
        return byMethod;
    }

    // Primitive boolean fields are accepted for any expected type
    private static Object readField(Object target, Class<?> c, boolean staticTarget, Class<?> expectedType, String name) {
        // Walks from c up through the superclasses. A field with the name but the wrong
        // static-ness or type is passed over, and the search continues in the superclass. The
        // first acceptable field is returned even if its value is null, which ends the walk.
        while (c != null) {
            try {
                Field field = c.getDeclaredField(name);
                if (staticTarget != Modifier.isStatic(field.getModifiers())) {
                    c = c.getSuperclass();
                    continue;
                }
                if (expectedType != null && !expectedType.isAssignableFrom(field.getType()) && field.getType() != boolean.class) {
                    c = c.getSuperclass();
                    continue;
                }
                field.setAccessible(true);
                return field.get(staticTarget ? null : target);
            } catch (Throwable ignored) {
            }
            // Reached when getDeclaredField throws because this class declares no such field.
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * For each name in order, walks the class chain for a declared no-arg method of matching
     * static-ness and returns its result. The first such method ends the search even if it returns
     * null, so later names are tried only when earlier ones are missing or throw.
     */
    private static Object invokeNoArgByName(Object target, String... names) {
        if (target == null || names == null) {
            return null;
        }

        Class<?> c = target instanceof Class<?> cl ? cl : target.getClass();
        boolean staticTarget = target instanceof Class<?>;

        for (String name : names) {
            Class<?> type = c;
            while (type != null) {
                try {
                    Method method = type.getDeclaredMethod(name);
                    if (method.getParameterCount() != 0) {
                        type = type.getSuperclass();
                        continue;
                    }
                    if (staticTarget != Modifier.isStatic(method.getModifiers())) {
                        type = type.getSuperclass();
                        continue;
                    }
                    method.setAccessible(true);
                    return method.invoke(staticTarget ? null : target);
                } catch (Throwable ignored) {
                }
                type = type.getSuperclass();
            }
        }
        return null;
    }
}
