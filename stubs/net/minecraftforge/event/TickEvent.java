// Stand-in for Forge's TickEvent: the client tick and player tick events.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;

public abstract class TickEvent {
    public abstract static class ClientTickEvent extends TickEvent {
        public static final class Post extends ClientTickEvent {
        }
    }

    public abstract static class PlayerTickEvent extends TickEvent {
        public final Player player;

        PlayerTickEvent(Player player) {
            this.player = player;
        }

        public static final class Post extends PlayerTickEvent {
            public Post(Player player) {
                super(player);
            }
        }
    }
}
