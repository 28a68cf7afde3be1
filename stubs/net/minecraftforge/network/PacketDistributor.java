// Stand-in for Forge's PacketDistributor: who a packet is sent to.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>();
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget with(T target) {
        return new PacketTarget(this, target);
    }

    public PacketTarget noArg() {
        return new PacketTarget(this, null);
    }

    /**
     * A target only records the distributor and its argument; SimpleChannel.send decides from them
     * who receives.
     */
    public record PacketTarget(PacketDistributor<?> distributor, Object target) {
    }
}
