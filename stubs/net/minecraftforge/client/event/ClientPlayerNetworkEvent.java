// Stand-in for Forge's ClientPlayerNetworkEvent: only the event of leaving a world.
package net.minecraftforge.client.event;

public abstract class ClientPlayerNetworkEvent {
    public static final class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
