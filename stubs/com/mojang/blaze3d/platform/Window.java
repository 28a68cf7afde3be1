// Stand-in for Minecraft's Window: only the GUI-scaled size (854x480 at GUI scale 2); no native window.
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScaledWidth() {
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }
}
