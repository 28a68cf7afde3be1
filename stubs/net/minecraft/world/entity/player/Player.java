// Stand-in for Minecraft's Player: a named living entity with an inventory; its tick posts Forge's
// player tick event, as Forge's hook in the game does.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level, 20.0F);
        this.name = name;
        setUUID(uuid);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    @Override
    public void tick() {
        super.tick();
        // This stub posts only Post; Forge also posts Pre first.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent.Post(this));
    }
}
