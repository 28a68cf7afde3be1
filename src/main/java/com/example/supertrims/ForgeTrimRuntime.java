package com.example.supertrims;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

/**
 * Server half of the trim abilities: the quartz charge and fireball, the amethyst stage, charge and
 * beam, and the resin companion. State is kept per player in static maps keyed by UUID, so the static
 * entry points that the network and the mixins call reach the same state as the tick listener.
 */
public final class ForgeTrimRuntime {
    /**
     * A full charge holds three shots: 300 / 100.
     */
    private static final int QUARTZ_MAX_CHARGE = 300;
    private static final int QUARTZ_SHOT_COST = 100;
    private static final int AMETHYST_MAX_STAGE = 3;
    /**
     * Going from stage 0 to stage 3 takes 30 blocks of horizontal walking.
     */
    private static final double AMETHYST_BLOCKS_PER_STAGE = 10.0D;
    /**
     * The active phase lasts 20 + 40 = 60 ticks. Hits land at active ticks 20, 30, 40 and 50. At
     * 60 the player goes idle, so there are four hits in all.
     */
    private static final int AMETHYST_CHARGE_TICKS = 20;
    private static final int AMETHYST_BEAM_TICKS = 40;
    private static final int AMETHYST_BEAM_HIT_INTERVAL = 10;
    private static final double AMETHYST_BEAM_RANGE = 32.0D;
    private static final double AMETHYST_BEAM_RADIUS = 1.0D;
    private static final float AMETHYST_BEAM_DAMAGE = 4.0F;
    private static final double RESIN_RANGE = 16.0D;

    /**
     * The maps are keyed by UUID rather than by player object, so a player's state follows the
     * UUID.
     */
    private static final Map<UUID, Integer> QUARTZ_CHARGE = new HashMap<>();
    private static final Map<UUID, AmethystState> AMETHYST = new HashMap<>();
    private static final Map<UUID, Creaking> RESIN_COMPANIONS = new HashMap<>();

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        if (event.player instanceof ServerPlayer player) {
            tickQuartz(player);
            tickAmethyst(player);
            tickResin(player);
        }
    }

    /**
     * Fires a small fireball from the player's eyes along their look when they wear the full quartz
     * set and the server's own charge holds a shot; the client's charge is not trusted.
     */
    public static void handleQuartzFireRequest(ServerPlayer player, float clientCharge) {
        int charge = QUARTZ_CHARGE.getOrDefault(player.getUUID(), 0);
        if (charge < QUARTZ_SHOT_COST || !ForgeTrimUtils.hasFullTrimSet(player, "quartz")) {
            return;
        }
        SmallFireball fireball = new SmallFireball(player.level(), player, lookOf(player));
        // The fireball starts at the eyes, where the look line begins.
        fireball.setPos(ForgeCompatPosition.x(player), player.getEyeY(), ForgeCompatPosition.z(player));
        player.level().addFreshEntity(fireball);
        // Going through setQuartzCharge tells the client about the spent charge.
        setQuartzCharge(player, charge - QUARTZ_SHOT_COST);
    }

    /**
     * Starts the charge at stage 3 with the full amethyst set; an attack while active, below stage 3
     * or without the set changes nothing.
     */
    public static void handleAmethystAttack(ServerPlayer player) {
        AmethystState state = AMETHYST.get(player.getUUID());
        if (state == null || state.active() || state.stage < AMETHYST_MAX_STAGE
                || !ForgeTrimUtils.hasFullTrimSet(player, "amethyst")) {
            return;
        }
        // An activeTicks of 0 marks the state active. Stage stays at 3 until the phase ends, and
        // walked restarts so no earlier progress carries over.
        state.activeTicks = 0;
        state.walked = 0.0D;
        sendAmethystState(player, state);
    }

    /**
     * Keeps the client's aim, normalized, while the ability is active; a zero vector is ignored.
     */
    public static void updateAmethystAim(ServerPlayer player, float x, float y, float z) {
        AmethystState state = AMETHYST.get(player.getUUID());
        Vec3 aim = new Vec3(x, y, z);
        // The limit is a squared length of 1e-6, about 0.001 long. Below it the vector is too
        // short to normalize, and the previous aim stays.
        if (state != null && state.active() && ForgeCompatVec3.lengthSqr(aim) > 1.0E-6D) {
            state.aim = ForgeCompatVec3.normalize(aim);
        }
    }

    /**
     * Only the KILLED and DISCARDED removals of a guarded companion are blocked; unloading or a
     * change of dimension goes through.
     */
    public static boolean shouldPreventResinCompanionRemoval(Entity entity, Entity.RemovalReason reason) {
        return (reason == Entity.RemovalReason.KILLED || reason == Entity.RemovalReason.DISCARDED)
                && shouldPreventResinCompanionDiscard(entity);
    }

    /**
     * True for a remembered companion whose owner is online and wears the full resin set.
     */
    public static boolean shouldPreventResinCompanionDiscard(Entity entity) {
        MinecraftServer server = entity.level().getServer();
        // An entity that is no one's companion is turned away here, before any owner is searched.
        if (server == null || !RESIN_COMPANIONS.containsValue(entity)) {
            return false;
        }
        for (ServerPlayer owner : server.m_6846_().m_11314_()) {
            // The owner whose remembered companion is this very entity decides the answer, by
            // whether they wear the resin set.
            if (RESIN_COMPANIONS.get(owner.getUUID()) == entity) {
                return ForgeTrimUtils.hasFullTrimSet(owner, "resin");
            }
        }
        return false;
    }

    /**
     * Makes a companion whole again: full health and no death in progress.
     */
    public static void forceReviveResinCompanion(Entity entity) {
        if (entity instanceof LivingEntity living) {
            living.setHealth(living.getMaxHealth());
            living.deathTime = 0;
        }
    }

    /**
     * Charge grows by one a tick with the full set, up to 300, and drops to 0 without it.
     */
    private static void tickQuartz(ServerPlayer player) {
        int charge = QUARTZ_CHARGE.getOrDefault(player.getUUID(), 0);
        // For example, 150 ticks in the set give 150, it stays at 300 once there, and one tick
        // without the set drops it to 0.
        setQuartzCharge(player, ForgeTrimUtils.hasFullTrimSet(player, "quartz") ? Math.min(QUARTZ_MAX_CHARGE, charge + 1) : 0);
    }

    private static void setQuartzCharge(ServerPlayer player, int charge) {
        Integer previous = QUARTZ_CHARGE.put(player.getUUID(), charge);
        // A packet goes out only on a change, so nothing is sent each tick at the cap or at 0. An
        // absent entry counts as 0, so a first put of 0 sends nothing.
        if ((previous == null ? 0 : previous) != charge) {
            ForgeAbilityNetwork.sendQuartzCharge(player, charge);
        }
    }

    /**
     * While idle with the set, every 10 blocks walked raise the stage; while active, 20 ticks of
     * charging are followed by 40 ticks of beam, which hits every 10 ticks, and then the player is
     * idle at stage 0. Taking off the set returns the player to idle stage 0 at once.
     */
    private static void tickAmethyst(ServerPlayer player) {
        // The state is created on the player's first tick. Until then the attack and aim handlers
        // find no state and do nothing.
        AmethystState state = AMETHYST.computeIfAbsent(player.getUUID(), id -> new AmethystState());
        Vec3 position = new Vec3(ForgeCompatPosition.x(player), 0.0D, ForgeCompatPosition.z(player));
        Vec3 lastPosition = state.lastPosition;
        // lastPosition is updated before any early return, so walking during the active phase or
        // without the set never counts later.
        state.lastPosition = position;

        if (!ForgeTrimUtils.hasFullTrimSet(player, "amethyst")) {
            state.walked = 0.0D;
            if (state.stage != 0 || state.active()) {
                state.becomeIdle();
                sendAmethystState(player, state);
            }
            return;
        }

        if (state.active()) {
            state.activeTicks++;
            // activeTicks reaches 60 on the 60th tick after the attack. That tick ends the phase
            // without a hit.
            if (state.activeTicks >= AMETHYST_CHARGE_TICKS + AMETHYST_BEAM_TICKS) {
                state.becomeIdle();
            } else if (state.beamActive() && (state.activeTicks - AMETHYST_CHARGE_TICKS) % AMETHYST_BEAM_HIT_INTERVAL == 0) {
                fireAmethystBeam(player, aimOf(player, state));
            }
            sendAmethystState(player, state);
            return;
        }

        // lastPosition is null only on the first tick. At stage 3 walking stops adding up.
        if (lastPosition != null && state.stage < AMETHYST_MAX_STAGE) {
            state.walked += ForgeCompatVec3.distance(lastPosition, position);
            if (state.walked >= AMETHYST_BLOCKS_PER_STAGE) {
                // Subtracting keeps the overshoot: walking 10.3 raises the stage and leaves 0.3
                // toward the next one. At most one stage is gained per tick.
                state.walked -= AMETHYST_BLOCKS_PER_STAGE;
                state.stage++;
                sendAmethystState(player, state);
            }
        }
    }

    /**
     * Each living entity other than the player within a block of the beam's line, up to its range,
     * takes the beam's damage, caused by the player.
     */
    private static void fireAmethystBeam(ServerPlayer player, Vec3 aim) {
        ServerLevel level = player.level();
        Vec3 eyes = eyesOf(player);
        Vec3 end = ForgeCompatVec3.add(eyes, ForgeCompatVec3.scale(aim, AMETHYST_BEAM_RANGE));
        // The box is only a rough first pass. The clip below keeps just the entities whose widened
        // box the line crosses.
        AABB reach = new AABB(eyes, end).inflate(AMETHYST_BEAM_RADIUS);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, reach, entity -> entity != player)) {
            if (target.getBoundingBox().inflate(AMETHYST_BEAM_RADIUS).clip(eyes, end).isPresent()) {
                target.hurtServer(level, level.damageSources().playerAttack(player), AMETHYST_BEAM_DAMAGE);
            }
        }
    }

    private static void sendAmethystState(ServerPlayer player, AmethystState state) {
        ForgeAbilityNetwork.sendAmethystState(player, state.stage, state.active(), state.beamActive(), aimOf(player, state));
    }

    /**
     * The client's aim once one has arrived, the player's look before that.
     */
    private static Vec3 aimOf(ServerPlayer player, AmethystState state) {
        return state.aim != null ? state.aim : lookOf(player);
    }

    /**
     * With the full resin set the player keeps one companion: spawned beside them when there is none
     * or it is gone, moved beside them when it strays past 16 blocks, and set on what they look at.
     * Without the set it is forgotten before it is discarded, so the removal guard lets it go.
     */
    private static void tickResin(ServerPlayer player) {
        Creaking companion = RESIN_COMPANIONS.get(player.getUUID());
        if (!ForgeTrimUtils.hasFullTrimSet(player, "resin")) {
            if (companion != null) {
                RESIN_COMPANIONS.remove(player.getUUID());
                companion.discard();
            }
            return;
        }

        // A removed companion is replaced with a new one, not moved.
        if (companion == null || companion.isRemoved()) {
            companion = new Creaking(EntityType.CREAKING, player.level());
            placeBeside(companion, player);
            player.level().addFreshEntity(companion);
            RESIN_COMPANIONS.put(player.getUUID(), companion);
        } else if (ForgeCompatVec3.distance(positionOf(companion), positionOf(player)) > RESIN_RANGE) {
            placeBeside(companion, player);
        }

        LivingEntity target = lookedAtEntity(player, companion);
        // The target is only ever set, never cleared, so looking away keeps the last target.
        if (target != null) {
            companion.setTarget(target);
        }
    }

    /**
     * The nearest living entity, other than the player and their companion, whose box the look line
     * crosses within 16 blocks; null when there is none.
     */
    private static LivingEntity lookedAtEntity(ServerPlayer player, Creaking companion) {
        Vec3 eyes = eyesOf(player);
        Vec3 end = ForgeCompatVec3.add(eyes, ForgeCompatVec3.scale(lookOf(player), RESIN_RANGE));
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        // The search box is widened by one block, but only entities whose own box the look line
        // crosses are counted.
        for (LivingEntity entity : player.level().getEntitiesOfClass(LivingEntity.class, new AABB(eyes, end).inflate(1.0D),
                entity -> entity != player && entity != companion)) {
            Optional<Vec3> hit = entity.getBoundingBox().clip(eyes, end);
            // Only a strictly nearer hit replaces the current one, so on a tie the first entity
            // found stays.
            if (hit.isPresent() && ForgeCompatVec3.distance(eyes, hit.get()) < nearestDistance) {
                nearest = entity;
                nearestDistance = ForgeCompatVec3.distance(eyes, hit.get());
            }
        }
        return nearest;
    }

    private static void placeBeside(Entity companion, ServerPlayer owner) {
        // The companion goes one block along +x at the player's height, whatever is there.
        companion.setPos(ForgeCompatPosition.x(owner) + 1.0D, ForgeCompatPosition.y(owner), ForgeCompatPosition.z(owner));
    }

    private static Vec3 positionOf(Entity entity) {
        return new Vec3(ForgeCompatPosition.x(entity), ForgeCompatPosition.y(entity), ForgeCompatPosition.z(entity));
    }

    private static Vec3 eyesOf(ServerPlayer player) {
        return new Vec3(ForgeCompatPosition.x(player), player.getEyeY(), ForgeCompatPosition.z(player));
    }

    private static Vec3 lookOf(ServerPlayer player) {
        // The vertical angle comes first. The test has (-90, 0) looking straight up and (0, 90)
        // looking along -x.
        return ForgeCompatVec3.directionFromRotation(player.m_146909_(), player.m_146908_());
    }

    /**
     * Mutable state for one player. It is idle when activeTicks is -1, and active() and
     * beamActive() both derive from activeTicks.
     */
    private static final class AmethystState {
        private int stage;
        private double walked;
        // -1 while idle; otherwise the ticks since the attack started the charge.
        private int activeTicks = -1;
        // Null until the client's aim arrives.
        private Vec3 aim;
        // Horizontal only, so walking distance ignores height.
        private Vec3 lastPosition;

        private boolean active() {
            return activeTicks >= 0;
        }

        /**
         * From active tick 20 until the reset at 60, so beamActive() also means active().
         */
        private boolean beamActive() {
            return activeTicks >= AMETHYST_CHARGE_TICKS;
        }

        private void becomeIdle() {
            stage = 0;
            activeTicks = -1;
            aim = null;
        }
    }
}
