/*
 * Adds a hint to the player's inventory screen. When all four armor pieces carry trims of one
 * material that both switch tables know, that material's vanilla block is drawn above the offhand
 * slot, and hovering it shows the material's line. Each frame, render's tail runs the trim check,
 * the full-set check, the line and icon lookups, and the offhand slot search. Any null or empty
 * result skips drawing for that frame. Nothing is stored between frames; everything is recomputed
 * from the equipped items.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeClientCompat;
import com.example.supertrims.ForgeCompatComponents;
import com.example.supertrims.ForgeCompatIds;
import com.example.supertrims.ForgeCompatTrim;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryScreen.class)
public abstract class InventoryTrimHintMixin extends AbstractContainerScreen<InventoryMenu> {

	/**
	 * Slot order does not change the result, because getFullSetTrimMaterial requires a trim in all
	 * four.
	 */
	private static final EquipmentSlot[] PLAYER_ARMOR_SLOTS = new EquipmentSlot[] {
			EquipmentSlot.HEAD,
			EquipmentSlot.CHEST,
			EquipmentSlot.LEGS,
			EquipmentSlot.FEET
	};

	public InventoryTrimHintMixin(InventoryMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Inject(method = "render", at = @At("TAIL"))
	private void supertrims$renderTrimHint(
			GuiGraphics guiGraphics,
			int mouseX,
			int mouseY,
			float partialTick,
			CallbackInfo ci
	) {
		// With any trim worn and all four pieces sharing a material that has a line, the material's
		// block icon sits 18 pixels above the offhand slot, and hovering it shows the line.
		if (!hasAnyTrim(this.f_96541_)) return;
		String material = getFullSetTrimMaterial(this.f_96541_);
		Component line = getTooltipForMaterial(material);
		ItemStack icon = getIconStackForMaterial(material);
		Slot offhand = findOffhandSlot();
		// vanillaItemStack returns its fallback stack instead of null, so the icon is also checked
		// for emptiness.
		if (line == null || icon == null || icon.m_41619_() || offhand == null) return;

		int x = this.leftPos + offhand.x;
		// Slot coordinates are relative to the container, so the screen origin is added. For
		// example, leftPos 100 and slot x 77 give x 177, and the icon sits 18 pixels above the
		// slot.
		int y = this.topPos + offhand.y - 18;
		guiGraphics.renderItem(icon, x, y);
		// The hit box is 16 by 16 with exclusive upper bounds, so a mouse exactly at x + 16 shows
		// no tooltip.
		if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
			guiGraphics.setTooltipForNextFrame(this.font, line, mouseX, mouseY);
		}
	}

	private Slot findOffhandSlot() {
		Player player = ForgeClientCompat.player(this.f_96541_);
		if (this.f_96541_ == null || player == null) return null;

		// The first slot that passes both checks is used; if none does, no hint is drawn.
		for (Slot slot : this.f_97732_.f_38839_) {
			if (slot.f_40218_ == player.m_150109_() && slot.m_150661_() == 40) {
				return slot;
			}
		}
		return null;
	}

	private boolean hasAnyTrim(Minecraft client) {
		Player player = ForgeClientCompat.player(client);
		if (player == null) return false;

		// Returns true at the first trimmed piece; empty slots are skipped.
		for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
			ItemStack stack = player.m_6844_(slot);
			if (stack.m_41619_()) continue;

			ArmorTrim trim = ForgeCompatComponents.getTrim(stack);
			if (trim != null) return true;
		}
		return false;
	}

	/**
	 * Returns the material ID path if all 4 armor pieces
	 * share the same trim material. Otherwise returns null.
	 */
	private String getFullSetTrimMaterial(Minecraft client) {
		Player player = ForgeClientCompat.player(client);
		if (player == null) return null;

		String first = null;
		boolean anyTrim = false;
		// Stays true only if every slot holds a trimmed piece with a readable material and all
		// materials match. Example: iron on head, chest and legs with empty feet gives a
		// trimmedCount of 3 and null. Iron with one gold piece also gives null.
		boolean allFour = true;
		int trimmedCount = 0;

		for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
			ItemStack stack = player.m_6844_(slot);
			if (stack.m_41619_()) {
				allFour = false;
				continue;
			}

			ArmorTrim trim = ForgeCompatComponents.getTrim(stack);
			if (trim == null) {
				allFour = false;
				continue;
			}

			anyTrim = true;
			trimmedCount++;

			String idPath = ForgeCompatTrim.getMaterialPath(trim);
			if (idPath == null) {
				allFour = false;
				continue;
			}

			if (first == null) {
				first = idPath;
			} else if (!first.equals(idPath)) {
				allFour = false;
			}
		}

		// A piece whose trim has no readable material still counts as trimmed, but it has already
		// cleared allFour.
		if (trimmedCount != 4) allFour = false;
		if (!anyTrim) return null;
		return allFour ? first : null;
	}

	/**
	 * The keys must match getIconStackForMaterial. A material present in only one table yields
	 * null in the other, and render then draws nothing.
	 */
	private Component getTooltipForMaterial(String materialPath) {
		if (materialPath == null) return null;

		return switch (materialPath) {
			case "netherite" -> Component.m_237113_("there is nothing to fear but fear itself... and you.");
			case "emerald" -> Component.m_237113_("Your wealth is measured in influence, not emeralds.");
			case "redstone" -> Component.m_237113_("You feel the power and motion of the Earth glow red around you.");
			case "amethyst" -> Component.m_237113_("Each step carries a quiet resonance.");
			case "quartz" -> Component.m_237113_("You walk untouched through the inferno.");
			case "diamond" -> Component.m_237113_("Pressure does not break you. It Perfects you.");
			case "gold" -> Component.m_237113_("Wonder and wealth cling to you.");
			case "iron" -> Component.m_237113_("Time and battle leaves little more than a scratch.");
			case "copper" -> Component.m_237113_("Like Ben Franklin, you must harness the power of lightning.");
			case "resin" -> Component.m_237113_("Your stare is not a challenge. It is a sentence.");
			default -> null;
		};
	}

	private ItemStack getIconStackForMaterial(String materialPath) {
		if (materialPath == null) return null;

		return switch (materialPath) {
			case "copper" -> vanillaItemStack("copper_block");
			case "netherite" -> vanillaItemStack("netherite_block");
			case "emerald" -> vanillaItemStack("emerald_block");
			case "redstone" -> vanillaItemStack("redstone_block");
			case "amethyst" -> vanillaItemStack("amethyst_block");
			case "quartz" -> vanillaItemStack("quartz_block");
			case "diamond" -> vanillaItemStack("diamond_block");
			case "gold" -> vanillaItemStack("gold_block");
			case "iron" -> vanillaItemStack("iron_block");
			case "resin" -> vanillaItemStack("resin_block");
			default -> null;
		};
	}

	/**
	 * Looks the item up in the Forge item registry under the "minecraft" namespace. A null item or
	 * any exception gives the fallback stack, which render rejects.
	 */
	private ItemStack vanillaItemStack(String path) {
		try {
			Item item = ForgeRegistries.ITEMS.getValue(ForgeCompatIds.id("minecraft", path));
			return item == null ? ItemStack.f_41583_ : new ItemStack(item);
		} catch (Throwable ignored) {
			return ItemStack.f_41583_;
		}
	}

}
