// Stand-in for Minecraft's ServerPlayer: the server's entity for a connected player.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }
}
