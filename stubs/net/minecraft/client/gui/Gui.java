// Stand-in for Minecraft's Gui: the HUD, drawn as layers, with the hotbar and its decorations as the
// game's own layer; Forge's layer event is posted once when it is built.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import net.minecraftforge.common.MinecraftForge;

public class Gui {
    private final Minecraft minecraft;
    private final ForgeLayeredDraw layers = new ForgeLayeredDraw();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        layers.add(ForgeLayeredDraw.HOTBAR_AND_DECOS, this::renderHotbarAndDecorations);
        MinecraftForge.EVENT_BUS.post(new AddGuiOverlayLayersEvent(layers));
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        layers.render(guiGraphics, deltaTracker);
    }

    private void renderHotbarAndDecorations(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        int width = minecraft.window.getGuiScaledWidth();
        int height = minecraft.window.getGuiScaledHeight();
        // A bare fill; Minecraft's hotbar draws sprites and the held items.
        guiGraphics.fill(width / 2 - 91, height - 22, width / 2 + 91, height, 0x80000000);
    }
}
