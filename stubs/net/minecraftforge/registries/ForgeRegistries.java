// Stand-in for Forge's ForgeRegistries: the vanilla items the mod and its start ask for, with their
// durability and armor points; no effects or particle types.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    private static final Map<Identifier, Item> ITEM_MAP = new HashMap<>();
    /**
     * Only the items listed below exist; any other identifier gives null.
     */
    public static final IForgeRegistry<Item> ITEMS = ITEM_MAP::get;
    /**
     * Every lookup gives null here, while Forge's registries hold the vanilla effects and particle
     * types.
     */
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = key -> null;
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = key -> null;

    static {
        for (String path : ("fire_charge small_amethyst_bud medium_amethyst_bud large_amethyst_bud amethyst_cluster"
                + " iron_block gold_block diamond_block emerald_block netherite_block quartz_block lapis_block"
                + " redstone_block amethyst_block copper_block resin_block").split(" ")) {
            item(path, 0, 0);
        }
        item("leather_helmet", 55, 1);
        item("leather_chestplate", 80, 3);
        item("leather_leggings", 75, 2);
        item("leather_boots", 65, 1);
        item("iron_helmet", 165, 2);
        item("iron_chestplate", 240, 6);
        item("iron_leggings", 225, 5);
        item("iron_boots", 195, 2);
        item("iron_sword", 250, 0);
    }

    private ForgeRegistries() {
    }

    private static void item(String path, int maxDamage, int armor) {
        Identifier id = Identifier.withDefaultNamespace(path);
        ITEM_MAP.put(id, new Item(id, maxDamage, armor));
    }
}
