// Stand-in for Minecraft's LocalPlayer: reads its input each tick, lets Forge's movement input event
// change it, and walks forward along its yaw at a fixed 0.25 blocks a tick.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends Player {
    private static final double WALK_SPEED = 0.25D;
    public final ClientInput input;

    public LocalPlayer(ClientLevel level, String name, UUID uuid, Options options) {
        super(level, name, uuid);
        this.input = new ClientInput(options);
    }

    @Override
    public void tick() {
        input.tick();
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(input));
        double yaw = Math.toRadians(m_146908_());
        double forward = input.getMoveVector().y * WALK_SPEED;
        // Position is set directly, without Minecraft's collision or gravity.
        setPos(getX() - Math.sin(yaw) * forward, getY(), getZ() + Math.cos(yaw) * forward);
        super.tick();
    }
}
