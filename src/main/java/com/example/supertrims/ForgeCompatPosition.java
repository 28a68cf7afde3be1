/*
 * Reads an entity's coordinates one axis at a time, letting the trim runtime build positions, eye
 * points and placements without a null check of its own.
 */
package com.example.supertrims;

import net.minecraft.world.entity.Entity;

/**
 * Entity coordinates; a null entity reads as the origin.
 */
public final class ForgeCompatPosition {
    private ForgeCompatPosition() {
    }

    public static double x(Entity entity) {
        return entity == null ? 0.0D : entity.getX();
    }

    public static double y(Entity entity) {
        return entity == null ? 0.0D : entity.getY();
    }

    public static double z(Entity entity) {
        return entity == null ? 0.0D : entity.getZ();
    }
}
