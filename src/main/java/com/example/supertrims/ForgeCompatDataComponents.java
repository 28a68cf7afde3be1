/*
 * Reads and writes item stack data components for enchantments, stored enchantments, maximum
 * damage and the glint override entirely through reflection, so no component type or stack method
 * is called directly. Each public accessor first resolves a component key from the DataComponents
 * class, by field name or by a scan of its static fields. It then finds a matching get,
 * get-or-default or set method on the stack's runtime class and invokes it. Resolved keys and the
 * empty enchantments value are cached in volatile static fields under double-checked locking on
 * the class. Failures are swallowed: reads fall back to the empty enchantments value and writes do
 * nothing.
 */
package com.example.supertrims;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ForgeCompatDataComponents {

    /**
     * Class objects loaded by name in the two class getters below; these are filled without taking
     * the lock, and a failed load leaves them null, so Class.forName is tried again on the next
     * call.
     */
    private static volatile Class<?> dataComponentTypeClass;
    private static volatile Class<?> dataComponentsClass;
    /**
     * Each key holds a component type object read from a static field of the DataComponents class;
     * a key stays null after a failed resolution and is resolved again on every later call that
     * needs it.
     */
    private static volatile Object enchantmentsKey;
    private static volatile Object storedEnchantmentsKey;
    private static volatile Object maxDamageKey;
    private static volatile Object enchantmentGlintOverrideKey;
    /**
     * Cached empty enchantments value, used both as the read fallback and as the default passed to
     * get-or-default.
     */
    private static volatile ItemEnchantments emptyEnchantments;

    private ForgeCompatDataComponents() {
    }

    /**
     * Returns the empty value, which can itself be null, when the stack lacks the component or the
     * lookup fails.
     */
    public static ItemEnchantments getEnchantments(ItemStack stack) {
        return getEnchantmentsByKey(stack, getEnchantmentsKey());
    }

    public static ItemEnchantments getStoredEnchantments(ItemStack stack) {
        return getEnchantmentsByKey(stack, getStoredEnchantmentsKey());
    }

    /**
     * A null value returns before any key lookup, so it can't be used to clear the component; the
     * stack is left as it was.
     */
    public static void setEnchantments(ItemStack stack, ItemEnchantments value) {
        if (value == null) {
            return;
        }
        setByKey(stack, getEnchantmentsKey(), value);
    }

    public static void setStoredEnchantments(ItemStack stack, ItemEnchantments value) {
        if (value == null) {
            return;
        }
        setByKey(stack, getStoredEnchantmentsKey(), value);
    }

    /**
     * The int and boolean arguments are boxed to Integer and Boolean when passed on as Object to
     * the reflective set.
     */
    public static void setMaxDamage(ItemStack stack, int value) {
        setByKey(stack, getMaxDamageKey(), value);
    }

    public static void setEnchantmentGlintOverride(ItemStack stack, boolean value) {
        setByKey(stack, getEnchantmentGlintOverrideKey(), value);
    }

    /**
     * Tries a two-argument get-or-default first with the empty value as default; a result that
     * isn't ItemEnchantments falls through to the one-argument get, whose null or other result
     * becomes the empty value.
     */
    private static ItemEnchantments getEnchantmentsByKey(ItemStack stack, Object key) {
        if (stack == null || key == null) {
            return emptyEnchantments();
        }

        try {
            Method getOrDefault = findGetOrDefaultMethod(stack.getClass(), key.getClass());
            ItemEnchantments empty = emptyEnchantments();
            // Without an empty value there is nothing to pass as the default, so the lookup stops
            // and returns null.
            if (empty == null) {
                return null;
            }
            if (getOrDefault != null) {
                Object out = getOrDefault.invoke(stack, key, empty);
                if (out instanceof ItemEnchantments ench) {
                    return ench;
                }
            }

            Method get = findGetMethod(stack.getClass(), key.getClass());
            if (get == null) {
                return empty;
            }

            Object out = get.invoke(stack, key);
            if (out instanceof ItemEnchantments ench) {
                return ench;
            }
            return empty;
        } catch (Throwable ignored) {
            // Lookup or invocation errors, including exceptions thrown inside the stack method,
            // also end in the empty value.
            return emptyEnchantments();
        }
    }

    /**
     * Does nothing when the stack, the key or a method named set is missing, or when the
     * invocation throws.
     */
    private static void setByKey(ItemStack stack, Object key, Object value) {
        if (stack == null || key == null) {
            return;
        }
        try {
            Method set = findSetMethod(stack.getClass(), key.getClass());
            if (set == null) {
                return;
            }
            set.invoke(stack, key, value);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Double-checked lazy lookup: the unlocked read serves a cached key, and the re-check inside
     * the lock stops a second thread from resolving a key another thread has just stored.
     */
    private static Object getEnchantmentsKey() {
        if (enchantmentsKey != null) {
            return enchantmentsKey;
        }

        synchronized (ForgeCompatDataComponents.class) {
            if (enchantmentsKey == null) {
                enchantmentsKey = resolveKey("ENCHANTMENTS", "ItemEnchantments", false);
            }
            return enchantmentsKey;
        }
    }

    private static Object getStoredEnchantmentsKey() {
        if (storedEnchantmentsKey != null) {
            return storedEnchantmentsKey;
        }

        synchronized (ForgeCompatDataComponents.class) {
            if (storedEnchantmentsKey == null) {
                // Only this key passes true, so the scan needs "stored" in the field name and
                // keeps it apart from the plain enchantments component of the same generic type.
                storedEnchantmentsKey = resolveKey("STORED_ENCHANTMENTS", "ItemEnchantments", true);
            }
            return storedEnchantmentsKey;
        }
    }

    private static Object getMaxDamageKey() {
        if (maxDamageKey != null) {
            return maxDamageKey;
        }

        synchronized (ForgeCompatDataComponents.class) {
            if (maxDamageKey == null) {
                maxDamageKey = resolveKey("MAX_DAMAGE", "Integer", false);
            }
            return maxDamageKey;
        }
    }

    private static Object getEnchantmentGlintOverrideKey() {
        if (enchantmentGlintOverrideKey != null) {
            return enchantmentGlintOverrideKey;
        }

        synchronized (ForgeCompatDataComponents.class) {
            if (enchantmentGlintOverrideKey == null) {
                enchantmentGlintOverrideKey = resolveKey("ENCHANTMENT_GLINT_OVERRIDE", "Boolean", false);
            }
            return enchantmentGlintOverrideKey;
        }
    }

    /**
     * The exact public field name wins. Otherwise the declared static DataComponentType fields are
     * scanned: the generic type string must contain the hint, and the field name must contain
     * "stored" exactly when stored is true. The scan resolves a key only when a single
     * field fits, so another component of the same type is never taken in its place.
     */
    private static Object resolveKey(String preferredFieldName, String genericTypeHint, boolean stored) {
        try {
            Class<?> components = getDataComponentsClass();
            if (components == null) {
                return null;
            }

            try {
                // getField sees only public fields, so a non-public field with this name is found
                // only by the scan below.
                Field direct = components.getField(preferredFieldName);
                direct.setAccessible(true);
                Object key = direct.get(null);
                if (key != null) {
                    return key;
                }
            } catch (Throwable ignored) {
            }

            Object found = null;
            // getDeclaredFields also returns non-public fields, which setAccessible opens before
            // they are read.
            for (Field field : components.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (!isDataComponentTypeField(field)) {
                    continue;
                }

                // Matches by substring on the printed generic type, so a hint such as "Integer"
                // also matches any type whose name contains it.
                String generic = String.valueOf(field.getGenericType());
                if (!generic.contains(genericTypeHint)) {
                    continue;
                }

                String name = field.getName().toLowerCase();
                boolean nameStored = name.contains("stored");
                if (stored && !nameStored) {
                    continue;
                }
                if (!stored && nameStored) {
                    continue;
                }

                field.setAccessible(true);
                Object key = field.get(null);
                // Fields holding null are passed over and don't count toward the single-fit rule.
                if (key != null) {
                    // A second fit (several Integer components, say) cannot be told apart.
                    if (found != null) {
                        return null;
                    }
                    found = key;
                }
            }

            return found;
        } catch (Throwable ignored) {
            // A null result is not cached by the key getters, so resolution is retried on the next
            // access.
            return null;
        }
    }

    /**
     * When the DataComponentType class can't be loaded, a field qualifies by that substring in its
     * declared type's name; otherwise its type must be that class or a subtype.
     */
    private static boolean isDataComponentTypeField(Field field) {
        Class<?> typeClass = getDataComponentTypeClass();
        if (typeClass == null) {
            return field.getType().getName().contains("DataComponentType");
        }
        return typeClass.isAssignableFrom(field.getType());
    }

    private static Class<?> getDataComponentsClass() {
        if (dataComponentsClass != null) {
            return dataComponentsClass;
        }

        try {
            dataComponentsClass = Class.forName("net.minecraft.core.component.DataComponents");
            return dataComponentsClass;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Class<?> getDataComponentTypeClass() {
        if (dataComponentTypeClass != null) {
            return dataComponentTypeClass;
        }

        try {
            dataComponentTypeClass = Class.forName("net.minecraft.core.component.DataComponentType");
            return dataComponentTypeClass;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * The first public two-argument method whose first parameter fits the key and whose name
     * mentions default but not remove or set is chosen. A bare m_ name is not taken, since the
     * setter has the same shape; the one-argument get then serves.
     */
    private static Method findGetOrDefaultMethod(Class<?> stackClass, Class<?> keyClass) {
        // getMethods lists public methods, inherited ones included, in no particular order, so
        // when several fit, the one chosen depends on that order.
        for (Method method : stackClass.getMethods()) {
            if (method.getParameterCount() != 2) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (!isKeyCompatible(params[0], keyClass)) {
                continue;
            }
            String name = method.getName().toLowerCase();
            if (name.contains("remove") || name.contains("set")) {
                continue;
            }
            if (name.contains("default")) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    /**
     * A name containing "get", or the getter's own m_ name, with one key-compatible parameter and a
     * non-void return qualifies; any other m_ name could be the remover, which has the same shape.
     */
    private static Method findGetMethod(Class<?> stackClass, Class<?> keyClass) {
        for (Method method : stackClass.getMethods()) {
            if (method.getParameterCount() != 1) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (!isKeyCompatible(params[0], keyClass)) {
                continue;
            }
            if (method.getReturnType() == void.class) {
                continue;
            }

            String name = method.getName().toLowerCase();
            if (name.contains("remove") || name.contains("set") || name.contains("update")) {
                continue;
            }
            if (name.contains("get") || name.equals("m_318834_")) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    /**
     * Only a method named exactly set with two parameters is taken; its second parameter type
     * isn't checked, so a value of the wrong type makes invoke throw, which setByKey swallows.
     */
    private static Method findSetMethod(Class<?> stackClass, Class<?> keyClass) {
        for (Method method : stackClass.getMethods()) {
            if (method.getParameterCount() != 2) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (!isKeyCompatible(params[0], keyClass)) {
                continue;
            }
            if (method.getName().equals("set")) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    /**
     * Accepts assignability in either direction: a parameter declared as a supertype of the key's
     * runtime class passes the first test, and one declared as a subtype of it passes the second.
     */
    private static boolean isKeyCompatible(Class<?> methodParam, Class<?> keyClass) {
        return methodParam.isAssignableFrom(keyClass) || keyClass.isAssignableFrom(methodParam);
    }

    /**
     * Callers get null when no empty instance can be resolved; that outcome isn't cached, so
     * resolution runs again on the next call.
     */
    public static ItemEnchantments emptyEnchantments() {
        if (emptyEnchantments != null) {
            return emptyEnchantments;
        }

        synchronized (ForgeCompatDataComponents.class) {
            if (emptyEnchantments != null) {
                return emptyEnchantments;
            }
            emptyEnchantments = resolveEmptyEnchantments();
            return emptyEnchantments;
        }
    }

    /**
     * Three attempts in order: the public EMPTY field, then any static field of type
     * ItemEnchantments, then a no-argument constructor; null if none yields a value.
     */
    private static ItemEnchantments resolveEmptyEnchantments() {
        try {
            Field empty = ItemEnchantments.class.getField("EMPTY");
            empty.setAccessible(true);
            Object out = empty.get(null);
            if (out instanceof ItemEnchantments enchantments) {
                return enchantments;
            }
        } catch (Throwable ignored) {
        }

        try {
            // Takes the first static field of that type holding a non-null value, in the order
            // getDeclaredFields gives.
            for (Field field : ItemEnchantments.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (!ItemEnchantments.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                Object out = field.get(null);
                if (out instanceof ItemEnchantments enchantments) {
                    return enchantments;
                }
            }
        } catch (Throwable ignored) {
        }

        try {
            // getDeclaredConstructor also finds a non-public no-argument constructor; if there is
            // none it throws and the method falls through to null.
            Constructor<ItemEnchantments> ctor = ItemEnchantments.class.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object out = ctor.newInstance();
            if (out instanceof ItemEnchantments enchantments) {
                return enchantments;
            }
        } catch (Throwable ignored) {
        }

        return null;
    }
}
