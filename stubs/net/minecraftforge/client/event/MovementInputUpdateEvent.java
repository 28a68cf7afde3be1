// Stand-in for Forge's MovementInputUpdateEvent: the local player's input, before it moves them.
package net.minecraftforge.client.event;

import net.minecraft.client.player.ClientInput;

public final class MovementInputUpdateEvent {
    private final ClientInput input;

    public MovementInputUpdateEvent(ClientInput input) {
        this.input = input;
    }

    public ClientInput getInput() {
        return input;
    }
}
