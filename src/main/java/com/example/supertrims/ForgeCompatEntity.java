/*
 * Gets an entity's numeric id by reflection. It tries public no-argument int getters by name, then
 * public int fields by name, and last any int field declared on Entity itself. It returns -1 for a
 * null entity or when no attempt yields a number.
 */
package com.example.supertrims;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;

public final class ForgeCompatEntity {
    private ForgeCompatEntity() {
    }

    public static int id(Entity entity) {
        if (entity == null) {
            return -1;
        }
        for (String name : new String[]{"getId", "m_19879_"}) {
            try {
                Method method = entity.getClass().getMethod(name);
                if (method.getParameterCount() == 0 && (method.getReturnType() == int.class || method.getReturnType() == Integer.class)) {
                    method.setAccessible(true);
                    Object out = method.invoke(entity);
                    if (out instanceof Number number) {
                        return number.intValue();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        // getField only sees public fields, declared or inherited; each miss throws and moves on
        // to the next name.
        for (String name : new String[]{"id", "entityId", "f_19853_"}) {
            try {
                Field field = entity.getClass().getField(name);
                if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.setAccessible(true);
                    Object out = field.get(entity);
                    if (out instanceof Number number) {
                        return number.intValue();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        try {
            // Takes the first int or Integer field holding a value, in the order getDeclaredFields
            // gives, which the JDK leaves unspecified.
            for (Field field : Entity.class.getDeclaredFields()) {
                if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.setAccessible(true);
                    Object out = field.get(entity);
                    if (out instanceof Number number) {
                        return number.intValue();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return -1;
    }
}
