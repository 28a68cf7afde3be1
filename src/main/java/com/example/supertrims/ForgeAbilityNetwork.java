/*
 * Registers an optional Forge channel carrying two clientbound packets (quartz charge, amethyst
 * state) and three serverbound packets (quartz fire request, amethyst attack, amethyst aim), and
 * offers send methods for each. Server-side callers push state to a player and to the clients
 * tracking that player. Client-side callers push requests, and the server handlers pass the
 * sending player on to ForgeTrimRuntime. The shared static channel stays null until init builds
 * it; while it is null, every send does nothing except the quartz fire request, which looks up the
 * integrated server through reflection and runs the request on that server's thread. Packet fields
 * are read and written through reflective calls on FriendlyByteBuf, with two candidate method
 * names for each.
 */
package com.example.supertrims;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class ForgeAbilityNetwork {
    private static final int PROTOCOL = 1;
    /**
     * Discriminator counter: each registration in init takes the next value, so the order of the
     * messageBuilder calls fixes the packet ids 0 to 4, and both sides must register in the same
     * order.
     */
    private static int nextId = 0;
    /**
     * Stays null until init succeeds, and every send method checks it before use.
     */
    private static SimpleChannel channel;

    private ForgeAbilityNetwork() {
    }

    public static void init() {
        Identifier channelId = ForgeCompatIds.id("supertrims", "abilities");
        // With no identifier the channel stays null, so later sends are skipped, apart from the
        // local quartz fallback.
        if (channelId == null) {
            return;
        }

        channel = ChannelBuilder.named(channelId)
                .networkProtocolVersion(PROTOCOL)
                .optional()
                .simpleChannel();

        channel.messageBuilder(QuartzChargePacket.class, nextId++)
                .direction(PacketFlow.CLIENTBOUND)
                .encoder(QuartzChargePacket::encode)
                .decoder(QuartzChargePacket::decode)
                .consumerMainThread((packet, context) -> ForgeClientAbilityState.setQuartzCharge(packet.charge()))
                .add();

        channel.messageBuilder(AmethystStatePacket.class, nextId++)
                .direction(PacketFlow.CLIENTBOUND)
                .encoder(AmethystStatePacket::encode)
                .decoder(AmethystStatePacket::decode)
                .consumerMainThread(ForgeAbilityNetwork::handleAmethystState)
                .add();

        channel.messageBuilder(QuartzEmptyClickPacket.class, nextId++)
                .direction(PacketFlow.SERVERBOUND)
                .encoder(QuartzEmptyClickPacket::encode)
                .decoder(QuartzEmptyClickPacket::decode)
                .consumerMainThread(ForgeAbilityNetwork::handleQuartzClick)
                .add();

        // Empty payload: the encoder writes nothing and the decoder builds a fresh record, so the
        // packet carries only its id.
        channel.messageBuilder(AmethystAttackPacket.class, nextId++)
                .direction(PacketFlow.SERVERBOUND)
                .encoder((packet, buf) -> {
                })
                .decoder(buf -> new AmethystAttackPacket())
                .consumerMainThread(ForgeAbilityNetwork::handleAmethystAttack)
                .add();

        channel.messageBuilder(AmethystAimPacket.class, nextId++)
                .direction(PacketFlow.SERVERBOUND)
                .encoder(AmethystAimPacket::encode)
                .decoder(AmethystAimPacket::decode)
                .consumerMainThread(ForgeAbilityNetwork::handleAmethystAim)
                .add();

        // Called last, after all five messages have been added to the builder.
        channel.build();
    }

    public static void sendQuartzCharge(ServerPlayer player, float charge) {
        if (channel != null && player != null) {
            channel.send(new QuartzChargePacket(charge), PacketDistributor.PLAYER.with(player));
        }
    }

    public static void sendAmethystState(ServerPlayer player, int stage, boolean active, boolean beamActive) {
        // When player is null, Vec3.f_82478_ is passed on, but the overload below then returns
        // without sending anything.
        Vec3 aim = player == null
                ? Vec3.f_82478_
                : getEntityLookAngleCompat(player);
        sendAmethystState(player, stage, active, beamActive, aim);
    }

    public static void sendAmethystState(ServerPlayer player, int stage, boolean active, boolean beamActive, Vec3 aim) {
        if (channel != null && player != null) {
            Vec3 normalizedAim = ForgeCompatVec3.normalize(aim);
            // Falls back to the player's own look when the given aim is close to zero length; for
            // example, an aim of (0, 0, 0) has squared length 0, which is below 1e-6, so the look
            // direction is sent instead.
            if (ForgeCompatVec3.lengthSqr(normalizedAim) < 1.0E-6D) {
                normalizedAim = getEntityLookAngleCompat(player);
            }
            // The entity id lets each receiving client store the visual state per entity, not only
            // for itself.
            AmethystStatePacket packet = new AmethystStatePacket(
                    ForgeCompatEntity.id(player),
                    stage,
                    active,
                    beamActive,
                    (float) ForgeCompatVec3.x(normalizedAim),
                    (float) ForgeCompatVec3.y(normalizedAim),
                    (float) ForgeCompatVec3.z(normalizedAim));
            // Goes to the player's own client, which uses it for the local fields as well as the
            // visual map.
            channel.send(packet, PacketDistributor.PLAYER.with(player));
            // A second send reaches the clients tracking this player, so they can draw its
            // amethyst state too.
            channel.send(packet, PacketDistributor.TRACKING_ENTITY.with(player));
        }
    }

    public static void sendQuartzEmptyClick() {
        // An empty click is a fire request carrying a charge of 0.
        sendQuartzFireRequest(0.0F);
    }

    /**
     * Sends the request over the network; only without a channel does it run the request directly
     * on an integrated server, and the local path does nothing when there is no singleplayer server.
     */
    public static void sendQuartzFireRequest(float clientCharge) {
        if (channel != null) {
            channel.send(new QuartzEmptyClickPacket(clientCharge), PacketDistributor.SERVER.noArg());
            return;
        }
        tryHandleLocalQuartzFireRequest(clientCharge);
    }

    public static void sendAmethystAttack() {
        if (channel != null) {
            channel.send(new AmethystAttackPacket(), PacketDistributor.SERVER.noArg());
        }
    }

    public static void sendAmethystAim(float x, float y, float z) {
        if (channel != null) {
            channel.send(new AmethystAimPacket(x, y, z), PacketDistributor.SERVER.noArg());
        }
    }

    private static void handleQuartzClick(QuartzEmptyClickPacket packet, CustomPayloadEvent.Context context) {
        // Packets with no sending player are dropped; the same check guards the other two
        // serverbound handlers.
        if (context.getSender() != null) {
            ForgeTrimRuntime.handleQuartzFireRequest(context.getSender(), packet.clientCharge());
        }
    }

    /**
     * Each lookup returns quietly on null: no client, no local player, no integrated server (as
     * when connected to a remote server), or no server player matching the local one.
     */
    private static void tryHandleLocalQuartzFireRequest(float clientCharge) {
        Minecraft client = ForgeClientCompat.minecraft();
        if (client == null) {
            return;
        }

        LocalPlayer localPlayer = ForgeClientCompat.player(client);
        if (localPlayer == null) {
            return;
        }

        MinecraftServer server = getSingleplayerServerCompat(client);
        if (server == null) {
            return;
        }

        ServerPlayer serverPlayer = findMatchingServerPlayer(server, localPlayer);
        if (serverPlayer == null) {
            return;
        }

        // The request is handed to the server instance, so ForgeTrimRuntime sees a ServerPlayer
        // just as it does with a network packet.
        runOnServerThread(server, () -> {
            ForgeTrimRuntime.handleQuartzFireRequest(serverPlayer, clientCharge);
        });
    }

    private static void runOnServerThread(MinecraftServer server, Runnable task) {
        if (server == null || task == null) {
            return;
        }

        // Tries both names of a public one-argument Runnable method, and the first call that
        // completes returns; if both lookups or calls throw, the loop ends and the task runs
        // directly on the calling thread.
        for (String name : new String[]{"execute", "m_6937_"}) {
            try {
                Method method = server.getClass().getMethod(name, Runnable.class);
                method.setAccessible(true);
                method.invoke(server, task);
                return;
            } catch (Throwable ignored) {
            }
        }

        task.run();
    }

    private static MinecraftServer getSingleplayerServerCompat(Minecraft client) {
        // Accepts only public zero-argument methods whose return type is MinecraftServer or a
        // subtype, and only a non-null result.
        for (String name : new String[]{"getSingleplayerServer", "m_91092_", "m_91190_", "getServer"}) {
            try {
                Method method = client.getClass().getMethod(name);
                if (method.getParameterCount() != 0 || !MinecraftServer.class.isAssignableFrom(method.getReturnType())) {
                    continue;
                }
                method.setAccessible(true);
                Object out = method.invoke(client);
                if (out instanceof MinecraftServer server) {
                    return server;
                }
            } catch (Throwable ignored) {
            }
        }

        // Second pass scans instance fields declared on the client's own runtime class, not its
        // superclasses, and returns the first non-null MinecraftServer value; null results from
        // both passes lead to a null return.
        for (Field field : client.getClass().getDeclaredFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers())
                        || !MinecraftServer.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                Object out = field.get(client);
                if (out instanceof MinecraftServer server) {
                    return server;
                }
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    private static ServerPlayer findMatchingServerPlayer(MinecraftServer server, LocalPlayer localPlayer) {
        try {
            try {
                // Direct path first; if it throws or finds no match, the reflective path below is
                // tried.
                List<ServerPlayer> directPlayers = server.m_6846_().m_11314_();
                ServerPlayer matched = findMatchingServerPlayerInList(directPlayers, localPlayer);
                if (matched != null) {
                    return matched;
                }
            } catch (Throwable ignored) {
            }

            Object playerList = null;
            // Stops at the first name whose call returns a non-null player list.
            for (String name : new String[]{"getPlayerList", "m_6846_"}) {
                try {
                    Method method = server.getClass().getMethod(name);
                    if (method.getParameterCount() == 0) {
                        method.setAccessible(true);
                        playerList = method.invoke(server);
                        if (playerList != null) {
                            break;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            if (playerList == null) {
                return null;
            }

            List<?> players = null;
            // Takes the first public zero-argument method returning a List; the JDK does not
            // specify the order of getMethods, so which such method is used is not fixed.
            for (Method method : playerList.getClass().getMethods()) {
                try {
                    if (method.getParameterCount() == 0 && List.class.isAssignableFrom(method.getReturnType())) {
                        method.setAccessible(true);
                        Object out = method.invoke(playerList);
                        if (out instanceof List<?> list) {
                            players = list;
                            break;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            if (players == null || players.isEmpty()) {
                return null;
            }

            ServerPlayer matched = findMatchingServerPlayerInList(players, localPlayer);
            if (matched != null) {
                return matched;
            }
        } catch (Throwable ignored) {
            return null;
        }

        return null;
    }

    /**
     * Matches by comparing the string of m_7755_ on the local player with each server player; if
     * no name matches, a one-element list holding a ServerPlayer still yields that player, so a
     * name of "Alex" against a sole entry named "Steve" returns that entry.
     */
    private static ServerPlayer findMatchingServerPlayerInList(List<?> players, LocalPlayer localPlayer) {
        if (players == null || players.isEmpty() || localPlayer == null) {
            return null;
        }

        String localName = "";
        try {
            localName = String.valueOf(localPlayer.m_7755_().getString());
        } catch (Throwable ignored) {
        }

        for (Object candidate : players) {
            if (!(candidate instanceof ServerPlayer serverPlayer)) {
                continue;
            }
            try {
                // A local name that could not be read leaves the string empty, which turns off
                // name matching.
                if (!localName.isEmpty() && localName.equals(serverPlayer.m_7755_().getString())) {
                    return serverPlayer;
                }
            } catch (Throwable ignored) {
            }
        }

        if (players.size() == 1 && players.get(0) instanceof ServerPlayer serverPlayer) {
            return serverPlayer;
        }

        return null;
    }

    /**
     * Always records the per-entity visual state; the local-player fields change only when the
     * packet's entity id equals the local player's id.
     */
    private static void handleAmethystState(AmethystStatePacket packet, CustomPayloadEvent.Context context) {
        ForgeClientAbilityState.setAmethyst(packet.entityId(), packet.stage(), packet.active(), packet.beamActive(), packet.aimX(), packet.aimY(), packet.aimZ());

        Minecraft client = ForgeClientCompat.minecraft();
        if (client == null) {
            return;
        }
        LocalPlayer player = ForgeClientCompat.player(client);
        if (player != null && ForgeCompatEntity.id(player) == packet.entityId()) {
            ForgeClientAbilityState.setAmethyst(packet.stage(), packet.active(), packet.beamActive());
        }
    }

    private static void handleAmethystAttack(AmethystAttackPacket packet, CustomPayloadEvent.Context context) {
        if (context.getSender() != null) {
            ForgeTrimRuntime.handleAmethystAttack(context.getSender());
        }
    }

    private static void handleAmethystAim(AmethystAimPacket packet, CustomPayloadEvent.Context context) {
        if (context.getSender() != null) {
            ForgeTrimRuntime.updateAmethystAim(context.getSender(), packet.x(), packet.y(), packet.z());
        }
    }

    public record QuartzChargePacket(float charge) {
        /**
         * Field order in encode must match the read order in decode.
         */
        static void encode(QuartzChargePacket packet, FriendlyByteBuf buf) {
            writeFloatCompat(buf, packet.charge);
        }

        static QuartzChargePacket decode(FriendlyByteBuf buf) {
            return new QuartzChargePacket(readFloatCompat(buf));
        }
    }

    public record AmethystStatePacket(int entityId, int stage, boolean active, boolean beamActive, float aimX, float aimY, float aimZ) {
        static void encode(AmethystStatePacket packet, FriendlyByteBuf buf) {
            writeVarIntCompat(buf, packet.entityId);
            writeVarIntCompat(buf, packet.stage);
            writeBooleanCompat(buf, packet.active);
            writeBooleanCompat(buf, packet.beamActive);
            writeFloatCompat(buf, packet.aimX);
            writeFloatCompat(buf, packet.aimY);
            writeFloatCompat(buf, packet.aimZ);
        }

        static AmethystStatePacket decode(FriendlyByteBuf buf) {
            // Java evaluates the arguments left to right, so the reads follow the same order as
            // the writes in encode.
            return new AmethystStatePacket(readVarIntCompat(buf), readVarIntCompat(buf), readBooleanCompat(buf), readBooleanCompat(buf), readFloatCompat(buf), readFloatCompat(buf), readFloatCompat(buf));
        }
    }

    public record QuartzEmptyClickPacket(float clientCharge) {
        static void encode(QuartzEmptyClickPacket packet, FriendlyByteBuf buf) {
            writeFloatCompat(buf, packet.clientCharge);
        }

        static QuartzEmptyClickPacket decode(FriendlyByteBuf buf) {
            return new QuartzEmptyClickPacket(readFloatCompat(buf));
        }
    }

    public record AmethystAttackPacket() {
    }

    public record AmethystAimPacket(float x, float y, float z) {
        static void encode(AmethystAimPacket packet, FriendlyByteBuf buf) {
            writeFloatCompat(buf, packet.x);
            writeFloatCompat(buf, packet.y);
            writeFloatCompat(buf, packet.z);
        }

        static AmethystAimPacket decode(FriendlyByteBuf buf) {
            return new AmethystAimPacket(readFloatCompat(buf), readFloatCompat(buf), readFloatCompat(buf));
        }
    }

    private static void writeVarIntCompat(FriendlyByteBuf buf, int value) {
        invokeBuf(buf, value, "writeVarInt", "m_130130_");
    }

    private static int readVarIntCompat(FriendlyByteBuf buf) {
        Object out = invokeBuf(buf, null, "readVarInt", "m_130242_");
        // A result that is not a Number reads as 0; likewise false and 0.0F in the boolean and
        // float readers below.
        return out instanceof Number n ? n.intValue() : 0;
    }

    private static void writeBooleanCompat(FriendlyByteBuf buf, boolean value) {
        invokeBuf(buf, value, "writeBoolean", "m_130063_");
    }

    private static boolean readBooleanCompat(FriendlyByteBuf buf) {
        Object out = invokeBuf(buf, null, "readBoolean", "m_130075_");
        return out instanceof Boolean b && b;
    }

    private static void writeFloatCompat(FriendlyByteBuf buf, float value) {
        invokeBuf(buf, value, "writeFloat", "m_130095_");
    }

    private static float readFloatCompat(FriendlyByteBuf buf) {
        Object out = invokeBuf(buf, null, "readFloat", "m_130112_");
        return out instanceof Number n ? n.floatValue() : 0.0F;
    }

    /**
     * A null arg means a zero-argument read; otherwise the call takes one parameter whose class
     * comes from primitiveType. The public methods of FriendlyByteBuf are tried first, then those
     * of the buffer's runtime class. An exception thrown by the call itself is also swallowed, and
     * the next name is tried. IllegalStateException, naming only the first name, is thrown once
     * every attempt has failed.
     */
    private static Object invokeBuf(FriendlyByteBuf buf, Object arg, String... names) {
        if (buf == null) {
            return null;
        }

        Class<?> type = arg == null ? null : primitiveType(arg);
        Class<?>[] signature = arg == null ? new Class<?>[0] : new Class<?>[]{type};

        for (String name : names) {
            try {
                Method method = FriendlyByteBuf.class.getMethod(name, signature);
                method.setAccessible(true);
                return arg == null ? method.invoke(buf) : method.invoke(buf, arg);
            } catch (Throwable ignored) {
            }
        }

        Class<?> runtimeClass = buf.getClass();
        for (String name : names) {
            try {
                Method method = runtimeClass.getMethod(name, signature);
                method.setAccessible(true);
                return arg == null ? method.invoke(buf) : method.invoke(buf, arg);
            } catch (Throwable ignored) {
            }
        }

        throw new IllegalStateException("Unable to access FriendlyByteBuf method " + names[0]);
    }

    /**
     * getMethod matches exact parameter types, so a boxed Integer, Boolean or Float must map to
     * int, boolean or float to find writeVarInt(int) and the like; any other value keeps its own
     * class.
     */
    private static Class<?> primitiveType(Object value) {
        if (value instanceof Integer) {
            return int.class;
        }
        if (value instanceof Boolean) {
            return boolean.class;
        }
        if (value instanceof Float) {
            return float.class;
        }
        return value.getClass();
    }

    /**
     * A null entity gets (0, 0, 1). Otherwise the first look vector with a squared length above
     * 1e-6 is normalized and returned. If neither name yields one, the direction is computed from
     * m_146909_ and m_146908_ through ForgeCompatVec3.directionFromRotation.
     */
    private static Vec3 getEntityLookAngleCompat(Entity entity) {
        if (entity == null) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }

        try {
            for (String name : new String[]{"getLookAngle", "m_20154_"}) {
                try {
                    Method method = entity.getClass().getMethod(name);
                    if (method.getParameterCount() == 0 && Vec3.class.isAssignableFrom(method.getReturnType())) {
                        method.setAccessible(true);
                        Object out = method.invoke(entity);
                        if (out instanceof Vec3 vec && ForgeCompatVec3.lengthSqr(vec) > 1.0E-6D) {
                            return ForgeCompatVec3.normalize(vec);
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }

        return ForgeCompatVec3.directionFromRotation(entity.m_146909_(), entity.m_146908_());
    }
}
