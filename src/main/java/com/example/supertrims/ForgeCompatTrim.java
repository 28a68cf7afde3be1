/*
 * Derives a trim material's name, such as "diamond", from an armor trim. It first tries a direct
 * call chain and, if any link throws, walks the same route by reflection: the trim's material
 * holder, then the holder's resource key, the key's identifier and the identifier's path. When a
 * step yields nothing, the string form of the last object reached is searched for a known material
 * name. An empty string means no material was found.
 */
package com.example.supertrims;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import net.minecraft.world.item.equipment.trim.ArmorTrim;

public final class ForgeCompatTrim {
    /**
     * Order matters because the first entry found in the text wins: text containing "lapis_lazuli"
     * matches "lapis" first and returns "lapis", while "nether_quartz" is listed before "quartz"
     * and so is returned whole.
     */
    private static final String[] KNOWN_MATERIALS = {
            "amethyst", "copper", "diamond", "emerald", "gold", "iron", "lapis", "lapis_lazuli",
            "nether_quartz", "quartz", "netherite", "redstone", "resin"
    };

    private ForgeCompatTrim() {
    }

    public static String getMaterialPath(ArmorTrim trim) {
        if (trim == null) {
            return "";
        }
        try {
            // An empty key Optional yields "" here without trying the reflective route; only a
            // throw, such as a missing method, moves on.
            return trim.f_346454_().m_203543_().map(key -> key.m_447358_().m_445092_()).orElse("");
        } catch (Throwable ignored) {
        }
        try {
            Object holder = getMaterialHolder(trim);
            if (holder == null) {
                return "";
            }
            Object key = getResourceKey(holder);
            if (key == null) {
                return extractKnownMaterial(String.valueOf(holder));
            }
            Object id = getIdentifierObject(key);
            if (id == null) {
                return extractKnownMaterial(String.valueOf(key));
            }
            String path = extractPath(id);
            if (path != null && !path.isEmpty()) {
                return path;
            }
            // Reached when the path is null or empty; the identifier's text is searched for a
            // known material instead.
            String fromId = extractKnownMaterial(String.valueOf(id));
            if (!fromId.isEmpty()) {
                return fromId;
            }
        } catch (Throwable ignored) {
        }
        // Last resort when neither the path nor the identifier's text gave a name, or when any
        // step in the chain above throws.
        return extractKnownMaterial(String.valueOf(trim));
    }

    private static Object getMaterialHolder(ArmorTrim trim) {
        for (String name : new String[]{"material", "f_346454_"}) {
            try {
                Method m = trim.getClass().getMethod(name);
                m.setAccessible(true);
                Object out = m.invoke(trim);
                if (out != null) {
                    return out;
                }
            } catch (Throwable ignored) {
            }
        }
        // The generic signature check tells holders of trim materials apart from holders of other
        // content, since the raw return type alone doesn't show what the holder carries.
        for (Method m : trim.getClass().getMethods()) {
            if (m.getParameterCount() != 0) {
                continue;
            }
            if (!m.getReturnType().getName().contains("Holder")) {
                continue;
            }
            Type genericReturnType = m.getGenericReturnType();
            if (!(genericReturnType instanceof ParameterizedType parameterized)) {
                continue;
            }
            String signature = parameterized.toString();
            if (!signature.contains("TrimMaterial")) {
                continue;
            }
            try {
                m.setAccessible(true);
                Object out = m.invoke(trim);
                if (out != null) {
                    return out;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    private static Object getResourceKey(Object holder) {
        for (String name : new String[]{"unwrapKey"}) {
            try {
                Method m = holder.getClass().getMethod(name);
                m.setAccessible(true);
                Object out = m.invoke(holder);
                // An empty Optional from unwrapKey returns null at once, without the scan below.
                if (out instanceof Optional<?> opt) {
                    return opt.orElse(null);
                }
            } catch (Throwable ignored) {
            }
        }
        // Any no-argument method returning a present Optional is taken, in the unspecified
        // getMethods order.
        for (Method m : holder.getClass().getMethods()) {
            if (m.getParameterCount() != 0) {
                continue;
            }
            if (!Optional.class.isAssignableFrom(m.getReturnType())) {
                continue;
            }
            try {
                m.setAccessible(true);
                Object out = m.invoke(holder);
                if (out instanceof Optional<?> opt && opt.isPresent()) {
                    return opt.get();
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    private static Object getIdentifierObject(Object resourceKey) {
        for (String name : new String[]{"identifier", "location"}) {
            try {
                Method m = resourceKey.getClass().getMethod(name);
                m.setAccessible(true);
                Object out = m.invoke(resourceKey);
                if (out != null) {
                    return out;
                }
            } catch (Throwable ignored) {
            }
        }
        for (Method m : resourceKey.getClass().getMethods()) {
            if (m.getParameterCount() != 0) {
                continue;
            }
            String returnTypeName = m.getReturnType().getName();
            if (!returnTypeName.contains("Identifier") && !returnTypeName.contains("ResourceLocation")) {
                continue;
            }
            try {
                m.setAccessible(true);
                Object out = m.invoke(resourceKey);
                if (out != null) {
                    return out;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    private static String extractPath(Object id) {
        for (String name : new String[]{"getPath", "path"}) {
            try {
                Method m = id.getClass().getMethod(name);
                m.setAccessible(true);
                Object out = m.invoke(id);
                if (out instanceof String s) {
                    return s;
                }
            } catch (Throwable ignored) {
            }
        }
        // Text containing a colon is rejected here, so a full namespaced id, as toString may give,
        // is not mistaken for the path.
        for (Method m : id.getClass().getMethods()) {
            if (m.getParameterCount() == 0 && m.getReturnType() == String.class) {
                try {
                    m.setAccessible(true);
                    Object out = m.invoke(id);
                    if (out instanceof String s && !s.contains(":")) {
                        return s;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        // Splits at the first colon: "minecraft:diamond" has it at index 9 and yields "diamond";
        // with no colon, or a colon as the last character, the whole text is returned.
        String full = String.valueOf(id);
        int idx = full.indexOf(':');
        return idx >= 0 && idx + 1 < full.length() ? full.substring(idx + 1) : full;
    }

    private static String extractKnownMaterial(String text) {
        if (text == null) {
            return "";
        }
        // Matching is case-insensitive and by substring, so "Gold_Trim" gives "gold".
        String lower = text.toLowerCase();
        for (String material : KNOWN_MATERIALS) {
            if (lower.contains(material)) {
                return material;
            }
        }
        return "";
    }
}
