// Stand-in for Minecraft's integrated server: one level and its player list, ticked on demand.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /**
     * One server tick: every entity of the level ticks, players among them.
     */
    public void tick() {
        overworld.tick();
    }
}
