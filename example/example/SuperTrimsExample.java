// The start: does Forge's part for the mod on the stand-in game in stubs/ (constructs the mod,
// registers its event subscribers, starts the client and an integrated server with one player), then
// plays a short stretch of game in a full trimmed set and prints what happened.
package example;

import com.example.supertrims.ForgeAbilityClientEvents;
import com.example.supertrims.ForgeClientAbilityState;
import com.example.supertrims.ForgeClientModBusEvents;
import com.example.supertrims.ForgeCompatComponents;
import com.example.supertrims.SuperTrimsMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * ARMOR_SLOTS runs head to feet in the same order as the piece names in wearSet, which pairs them
 * by index.
 */
public final class SuperTrimsExample {
    public static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private SuperTrimsExample() {
    }

    /**
     * Starts the game the first time, as Forge would for the mod, and opens a fresh single-player
     * world with one connected player on every call.
     */
    public static Minecraft boot() {
        Minecraft client = Minecraft.getInstance();
        // A null instance means nothing has started yet, so the mod is constructed and its
        // subscribers registered on the first call only. Later calls reuse the running client.
        if (client == null) {
            new SuperTrimsMod();
            MinecraftForge.EVENT_BUS.register(ForgeAbilityClientEvents.class);
            MinecraftForge.EVENT_BUS.register(ForgeClientModBusEvents.class);
            client = Minecraft.start();
        } else {
            // Leaving the previous world first means each call starts over from the spawn point.
            // The tests rely on this when they expect z 0.25 after one walk tick.
            client.disconnect();
        }
        client.startSingleplayer("Dev");
        return client;
    }

    /**
     * Runs game ticks: the integrated server's tick, then the client's.
     */
    public static void tick(Minecraft client, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each iteration advances both sides once, server first, so n here is n ticks on both
            // sides.
            client.getSingleplayerServer().tick();
            client.tick();
        }
    }

    public static ServerPlayer serverPlayer(Minecraft client) {
        // The server holds its own player object. This finds it by the client player's UUID.
        return client.getSingleplayerServer().m_6846_().getPlayer(client.player.getUUID());
    }

    /**
     * A vanilla item, trimmed with the given trim material unless that is null.
     */
    public static ItemStack item(String path, String trimMaterial) {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(Identifier.withDefaultNamespace(path)));
        if (trimMaterial != null) {
            ForgeCompatComponents.setTrim(stack, new ArmorTrim(new Holder<>(ResourceKey.create(Identifier.withDefaultNamespace(trimMaterial)))));
        }
        return stack;
    }

    /**
     * Puts the four pieces of an armor kind (iron, leather) on the player, trimmed with the material.
     */
    public static void wearSet(ServerPlayer player, String armor, String trimMaterial) {
        String[] pieces = {"helmet", "chestplate", "leggings", "boots"};
        // Index i pairs ARMOR_SLOTS[i] with pieces[i], so both arrays must keep the
        // helmet-to-boots order.
        for (int i = 0; i < 4; i++) {
            player.setItemSlot(ARMOR_SLOTS[i], item(armor + "_" + pieces[i], trimMaterial));
        }
    }

    /**
     * A sneak-attack: sneak and attack keys held through one client tick.
     */
    public static void sneakAttack(Minecraft client) {
        // Sneak goes down before attack and comes up after it, so the attack key is never down
        // without sneak. Only the client ticks here.
        client.options.keyShift.setDown(true);
        client.options.keyAttack.setDown(true);
        client.tick();
        client.options.keyAttack.setDown(false);
        client.options.keyShift.setDown(false);
    }

    public static void main(String[] args) {
        // The first argument picks the trim material; quartz when none is given.
        String material = args.length > 0 ? args[0] : "quartz";
        Minecraft client = boot();
        ServerPlayer player = serverPlayer(client);
        wearSet(player, "iron", material);

        client.options.keyUp.setDown(true);
        // With quartz, 300 ticks at one point a tick fill the charge to its cap of 300, which is
        // three 100-point shots.
        tick(client, 300);
        client.options.keyUp.setDown(false);
        sneakAttack(client);
        // These 40 ticks are the "two seconds more" the printed line speaks of.
        tick(client, 40);

        GuiGraphics hud = new GuiGraphics();
        SubmitNodeCollector world = new SubmitNodeCollector();
        // A single frame rendered after all ticks, so the printout shows the end state.
        client.renderFrame(hud, world);
        System.out.println("Full iron armor set trimmed with " + material + ", after walking, a sneak-attack and two seconds more:");
        System.out.println("HUD drew:");
        hud.drawn().forEach(line -> System.out.println("  " + line));
        System.out.println("World render submitted:");
        world.submitted().forEach(line -> System.out.println("  " + line));
        System.out.printf("Client ability state: quartz charge %.0f, amethyst stage %d, active %b, beam %b%n",
                ForgeClientAbilityState.quartzCharge(), ForgeClientAbilityState.amethystStage(),
                ForgeClientAbilityState.amethystActive(), ForgeClientAbilityState.amethystBeamActive());
        System.out.println("Armor:");
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            System.out.println("  " + slot + ": " + player.m_6844_(slot));
        }
        System.out.println("Server level entities:");
        player.level().getAllEntities().forEach(entity -> System.out.println("  " + entity));
    }
}
