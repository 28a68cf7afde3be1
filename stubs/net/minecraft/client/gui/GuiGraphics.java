// Stand-in for Minecraft's GuiGraphics: records each draw call, in order, as a line of text.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    public List<String> drawn() {
        return drawn;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d to %d,%d color %08X", x1, y1, x2, y2, color));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add("item " + stack + " at " + x + "," + y);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        drawn.add("scissor " + x1 + "," + y1 + " to " + x2 + "," + y2);
    }

    public void disableScissor() {
        drawn.add("scissor off");
    }

    /**
     * Draws a GUI sprite, read from assets/namespace/textures/gui/sprites/path.png; a sprite whose
     * texture is not on the class path is drawn as the missing texture.
     */
    public void m_403642_(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        String texture = "assets/" + sprite.getNamespace() + "/textures/gui/sprites/" + sprite.m_445092_() + ".png";
        boolean found = GuiGraphics.class.getClassLoader().getResource(texture) != null;
        drawn.add("sprite " + (found ? sprite : "missing " + sprite) + " at " + x + "," + y + " size " + width + "x" + height);
    }

    /**
     * Recorded at once in call order; Minecraft draws tooltips after the rest of the frame.
     */
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        drawn.add("tooltip \"" + text.getString() + "\" at " + x + "," + y);
    }
}
