/*
 * Vector helpers that read each Vec3 coordinate through reflection. Each coordinate is read by its
 * plain name or its f_ name, first as a method and then as a field, and as a last resort by
 * parsing the vector's string form. Arithmetic builds new Vec3 objects from those readings, and
 * each helper handles a null vector argument as the origin.
 */
package com.example.supertrims;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.world.phys.Vec3;

public final class ForgeCompatVec3 {
    private ForgeCompatVec3() {
    }

    public static double x(Vec3 vec) {
        return coord(vec, "x", "f_82479_", 0);
    }

    public static double y(Vec3 vec) {
        return coord(vec, "y", "f_82480_", 1);
    }

    public static double z(Vec3 vec) {
        return coord(vec, "z", "f_82481_", 2);
    }

    public static double lengthSqr(Vec3 vec) {
        double x = x(vec);
        double y = y(vec);
        double z = z(vec);
        return x * x + y * y + z * z;
    }

    public static Vec3 normalize(Vec3 vec) {
        double lengthSqr = lengthSqr(vec);
        // A squared length below 1.0E-12, that is a length under 1.0E-6, counts as zero and gives
        // a zero vector instead of dividing by a near-zero length.
        if (lengthSqr < 1.0E-12) {
            return new Vec3(0.0, 0.0, 0.0);
        }
        // For (3, 0, 4): lengthSqr is 25, scale is 0.2, and the result is (0.6, 0, 0.8).
        double scale = 1.0 / Math.sqrt(lengthSqr);
        return new Vec3(x(vec) * scale, y(vec) * scale, z(vec) * scale);
    }

    public static Vec3 add(Vec3 a, Vec3 b) {
        if (a == null) {
            // With one side null the other is returned as the same object; with both null a new
            // zero vector is returned.
            return b == null ? new Vec3(0.0, 0.0, 0.0) : b;
        }
        if (b == null) {
            return a;
        }
        return new Vec3(x(a) + x(b), y(a) + y(b), z(a) + z(b));
    }

    public static Vec3 add(Vec3 a, double x, double y, double z) {
        if (a == null) {
            return new Vec3(x, y, z);
        }
        return new Vec3(x(a) + x, y(a) + y, z(a) + z);
    }

    public static Vec3 subtract(Vec3 a, Vec3 b) {
        if (a == null) {
            a = new Vec3(0.0, 0.0, 0.0);
        }
        if (b == null) {
            b = new Vec3(0.0, 0.0, 0.0);
        }
        return new Vec3(x(a) - x(b), y(a) - y(b), z(a) - z(b));
    }

    public static Vec3 scale(Vec3 vec, double scale) {
        if (vec == null) {
            return new Vec3(0.0, 0.0, 0.0);
        }
        return new Vec3(x(vec) * scale, y(vec) * scale, z(vec) * scale);
    }

    public static double dot(Vec3 a, Vec3 b) {
        if (a == null || b == null) {
            return 0.0;
        }
        return x(a) * x(b) + y(a) * y(b) + z(a) * z(b);
    }

    public static double distance(Vec3 a, Vec3 b) {
        // subtract turns a null point into the origin, so distance(null, (3, 4, 0)) is 5.
        return Math.sqrt(lengthSqr(subtract(a, b)));
    }

    public static Vec3 directionFromRotation(float xRot, float yRot) {
        // As the game's look: both rotations at 0 give (0, 0, 1), yRot 90 gives (-1, 0, 0), and
        // xRot -90 gives y = 1.
        double yRad = Math.toRadians(-yRot);
        double xRad = Math.toRadians(-xRot);
        double cosY = Math.cos(yRad);
        double sinY = Math.sin(yRad);
        double cosX = Math.cos(xRad);
        double sinX = Math.sin(xRad);
        // The components already have unit length in exact arithmetic, since sin²Y·cos²X + sin²X +
        // cos²Y·cos²X is 1; normalize only trims rounding.
        return normalize(new Vec3(sinY * cosX, sinX, cosY * cosX));
    }

    private static double coord(Vec3 vec, String named, String obfuscated, int index) {
        if (vec == null) {
            return 0.0;
        }
        // Each name is tried as a no-argument method returning double, then as a public double
        // field, before the next name is tried.
        for (String name : new String[]{named, obfuscated}) {
            try {
                Method method = vec.getClass().getMethod(name);
                // A method with this name but the wrong shape skips the field lookup for the same name
                if (method.getParameterCount() != 0 || (method.getReturnType() != double.class && method.getReturnType() != Double.class)) {
                    continue;
                }
                method.setAccessible(true);
                Object out = method.invoke(vec);
                if (out instanceof Number number) {
                    return number.doubleValue();
                }
            } catch (Throwable ignored) {
            }
            try {
                Field field = vec.getClass().getField(name);
                if (field.getType() == double.class || field.getType() == Double.class) {
                    field.setAccessible(true);
                    Object out = field.get(vec);
                    if (out instanceof Number number) {
                        return number.doubleValue();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        // Falls back to the text between the first brackets, split by commas: for text like "(1.0,
        // 2.0, 3.0)", index 1 gives "2.0" after trimming, so y reads 2.0.
        String text = String.valueOf(vec);
        int start = text.indexOf('(');
        int end = text.indexOf(')', start + 1);
        if (start >= 0 && end > start) {
            String[] parts = text.substring(start + 1, end).split(",");
            if (index >= 0 && index < parts.length) {
                try {
                    return Double.parseDouble(parts[index].trim());
                } catch (Throwable ignored) {
                }
            }
        }
        // Reached when there are no brackets, too few parts or unparseable text.
        return 0.0;
    }
}
