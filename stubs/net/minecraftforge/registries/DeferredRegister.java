// Stand-in for Forge's DeferredRegister: a mod's entries for one registry, added when the mod bus
// registers them; the stand-in takes no entries, so registering adds nothing.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.bus.BusGroup;

public final class DeferredRegister<T> {
    private DeferredRegister() {
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>();
    }

    public void register(BusGroup modBusGroup) {
    }
}
