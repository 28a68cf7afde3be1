// Stand-in for Minecraft's EntityType: an entity kind's id and size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;

/**
 * Holds only an id and a size, with no factory to build entities, unlike the game's type.
 */
public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("player", 0.6F, 1.8F, 1.62F);
    public static final EntityType<Creaking> CREAKING = new EntityType<>("creaking", 0.9F, 2.7F, 2.3F);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", 0.6F, 1.95F, 1.74F);
    public static final EntityType<SmallFireball> SMALL_FIREBALL = new EntityType<>("small_fireball", 0.3125F, 0.3125F, 0.0F);

    final String id;
    final float width;
    final float height;
    final float eyeHeight;

    private EntityType(String id, float width, float height, float eyeHeight) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }
}
