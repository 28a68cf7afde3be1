// Stand-in for Minecraft's LivingEntity: equipment, armor points, health, damage, the death
// countdown that ends in remove(KILLED), and the arm swing.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final float maxHealth;
    private float health;
    private DamageSource lastDamageSource;
    private int swingTime;
    public int deathTime;
    public boolean swinging;

    protected LivingEntity(EntityType<?> type, Level level, float maxHealth) {
        super(type, level);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /**
     * Sums each held item's armor field, while the game reads the player's armor attribute
     * instead.
     */
    public int m_21230_() {
        int armor = 0;
        for (ItemStack stack : equipment.values()) {
            armor += stack.m_41619_() ? 0 : stack.m_41720_().armor();
        }
        return armor;
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(maxHealth, health));
    }

    /**
     * Subtracts the whole amount at once, with no armor reduction or invulnerability ticks as the
     * game applies.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || health <= 0.0F) {
            return false;
        }
        lastDamageSource = source;
        setHealth(health - amount);
        return true;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    public void swing() {
        swinging = true;
        swingTime = 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (swinging && ++swingTime >= 6) {
            swinging = false;
        }
        if (health <= 0.0F && ++deathTime >= 20) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public String toString() {
        return super.toString() + String.format(" health %.1f/%.1f", health, maxHealth);
    }
}
