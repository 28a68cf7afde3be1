package com.example.supertrims;

import net.minecraft.resources.Identifier;

public final class ForgeCompatIds {
    private ForgeCompatIds() {
    }

    /**
     * Returns null when the namespace or path is not a valid identifier.
     */
    public static Identifier id(String namespace, String path) {
        // Any throwable, not only an invalid identifier, becomes null, so callers must handle
        // null.
        try {
            return Identifier.fromNamespaceAndPath(namespace, path);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
