// Stand-in for Forge's CustomPayloadEvent: only the context a packet handler receives.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public final class CustomPayloadEvent {
    private CustomPayloadEvent() {
    }

    public static final class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /**
         * The sending player on the server side; null on the client.
         */
        public ServerPlayer getSender() {
            return sender;
        }
    }
}
