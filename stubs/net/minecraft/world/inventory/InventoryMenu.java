// Stand-in for Minecraft's InventoryMenu: the four armor slots and the offhand slot, at the game's
// positions.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        for (int i = 0; i < 4; i++) {
            f_38839_.add(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        f_38839_.add(new Slot(inventory, 40, 77, 62));
    }
}
