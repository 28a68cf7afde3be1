// Stand-in for Minecraft's keyboard input: the held movement keys and the move vector built from them.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class ClientInput {
    private final Options options;
    public Input keyPresses = new Input(false, false, false, false, false, false, false);
    protected Vec2 moveVector = new Vec2(0.0F, 0.0F);

    public ClientInput(Options options) {
        this.options = options;
    }

    public void tick() {
        // Only forward and shift are read here.
        keyPresses = new Input(options.keyUp.isDown(), false, false, false, false, options.keyShift.isDown(), false);
        moveVector = new Vec2(0.0F, keyPresses.forward() ? 1.0F : 0.0F);
    }

    public Vec2 getMoveVector() {
        return moveVector;
    }
}
