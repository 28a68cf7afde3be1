// Stand-in for Forge's SimpleChannel over the one local connection: a packet is written with its
// discriminator into bytes, read back, and handed to the receiving side's consumer; what was
// delivered is recorded by packet type, in order, for a test to read.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.network.CustomPayloadEvent;

public final class SimpleChannel {
    private static final List<String> DELIVERED = new ArrayList<>();
    private final Identifier name;
    private final Map<Class<?>, MessageBuilder<?>> byType = new HashMap<>();
    private final Map<Integer, MessageBuilder<?>> byId = new HashMap<>();
    private boolean built;

    SimpleChannel(Identifier name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id);
    }

    public void build() {
        built = true;
    }

    public static List<String> delivered() {
        return DELIVERED;
    }

    /**
     * To the server, the sender is the server's player for the local client. To a client, PLAYER
     * reaches the client playing that player; TRACKING_ENTITY reaches it when its level holds the
     * entity and the entity is not its own player.
     */
    public void send(Object message, PacketDistributor.PacketTarget target) {
        MessageBuilder<?> entry = byType.get(message.getClass());
        if (!built || entry == null) {
            throw new IllegalStateException("Channel " + name + " cannot send " + message.getClass().getSimpleName());
        }
        boolean toServer = target.distributor() == PacketDistributor.SERVER;
        if (entry.direction != (toServer ? PacketFlow.SERVERBOUND : PacketFlow.CLIENTBOUND)) {
            throw new IllegalStateException(message.getClass().getSimpleName() + " cannot travel " + (toServer ? "to the server" : "to a client"));
        }
        Minecraft client = Minecraft.getInstance();
        // With no client player the message is dropped without an error, where Forge would still
        // send it over the connection.
        if (client == null || client.player == null) {
            return;
        }
        ServerPlayer sender = null;
        if (toServer) {
            sender = client.getSingleplayerServer().m_6846_().getPlayer(client.player.getUUID());
        } else {
            Entity about = (Entity) target.target();
            boolean own = about.getUUID().equals(client.player.getUUID());
            boolean reaches = target.distributor() == PacketDistributor.PLAYER ? own : !own && client.level.getEntity(about.getId()) != null;
            if (!reaches) {
                return;
            }
        }
        // Recorded before encoding, so a message whose encoder, decoder or consumer throws still
        // appears in delivered().
        DELIVERED.add(message.getClass().getSimpleName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeVarInt(entry.id);
        entry.write(message, buf);
        // The consumer runs at once on the sending thread, inside send, instead of being queued to
        // the main thread as consumerMainThread does in Forge; the trip through bytes still runs
        // the encoder and decoder.
        byId.get(buf.readVarInt()).receive(buf, new CustomPayloadEvent.Context(sender));
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private PacketFlow direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> direction(PacketFlow direction) {
            this.direction = direction;
            return this;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public SimpleChannel add() {
            channel.byType.put(type, this);
            channel.byId.put(id, this);
            return channel;
        }

        private void write(Object message, FriendlyByteBuf buf) {
            encoder.accept(type.cast(message), buf);
        }

        private void receive(FriendlyByteBuf buf, CustomPayloadEvent.Context context) {
            consumer.accept(decoder.apply(buf), context);
        }
    }
}
