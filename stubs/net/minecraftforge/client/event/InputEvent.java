// Stand-in for Forge's InputEvent: only the interaction key event.
package net.minecraftforge.client.event;

public abstract class InputEvent {
    /**
     * Cannot be cancelled here, unlike Forge's event.
     */
    public static final class InteractionKeyMappingTriggered extends InputEvent {
        private final boolean attack;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(boolean attack) {
            this.attack = attack;
        }

        public boolean isAttack() {
            return attack;
        }

        public void setSwingHand(boolean swingHand) {
            this.swingHand = swingHand;
        }

        public boolean shouldSwingHand() {
            return swingHand;
        }
    }
}
