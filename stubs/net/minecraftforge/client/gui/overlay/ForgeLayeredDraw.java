// Stand-in for Forge's ForgeLayeredDraw: named HUD layers drawn in order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.Identifier;

public final class ForgeLayeredDraw {
    public static final Identifier HOTBAR_AND_DECOS = Identifier.withDefaultNamespace("hotbar_and_decorations");
    private final List<Identifier> ids = new ArrayList<>();
    private final List<Layer> layers = new ArrayList<>();

    public void add(Identifier id, Layer layer) {
        ids.add(id);
        layers.add(layer);
    }

    public void addAbove(Identifier id, Identifier other, Layer layer) {
        int index = ids.indexOf(other);
        if (index < 0) {
            throw new IllegalArgumentException("No layer " + other);
        }
        ids.add(index + 1, id);
        layers.add(index + 1, layer);
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        for (Layer layer : layers) {
            layer.render(guiGraphics, deltaTracker);
        }
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }
}
