// Stand-in for Minecraft's ItemStack: an item and count, with data components kept as changes on top
// of the item's defaults.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;

public final class ItemStack {
    /**
     * The empty stack holds a null item here, where the game uses air.
     */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    // A null value marks a default component that was removed.
    private final Map<DataComponentType<?>, Object> patch = new HashMap<>();
    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    private ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    public <T> T m_318834_(DataComponentType<T> type) {
        if (item == null) {
            return null;
        }
        return (T) (patch.containsKey(type) ? patch.get(type) : item.components.get(type));
    }

    public <T> void set(DataComponentType<T> type, T value) {
        patch.put(type, value);
    }

    public <T> void remove(DataComponentType<T> type) {
        patch.put(type, null);
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /**
     * An empty stack gives null here, where the game gives the air item.
     */
    public Item m_41720_() {
        return m_41619_() ? null : item;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    /**
     * Checks only for a positive max damage, while the game also needs a damage component and no
     * unbreakable one.
     */
    public boolean m_41763_() {
        return m_41776_() > 0;
    }

    public int m_41776_() {
        Integer max = m_318834_(DataComponents.MAX_DAMAGE);
        return max == null ? 0 : max;
    }

    public int m_41773_() {
        Integer damage = m_318834_(DataComponents.DAMAGE);
        return damage == null ? 0 : Math.max(0, Math.min(damage, m_41776_()));
    }

    public void m_41721_(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, m_41776_())));
    }

    @Override
    public String toString() {
        if (m_41619_()) {
            return "empty";
        }
        StringBuilder text = new StringBuilder(count + " " + item);
        Object trim = m_318834_(DataComponents.f_315199_);
        if (trim != null) {
            text.append(" trim ").append(trim);
        }
        if (m_41763_()) {
            text.append(" durability ").append(m_41776_() - m_41773_()).append('/').append(m_41776_());
        }
        if (Boolean.TRUE.equals(m_318834_(DataComponents.ENCHANTMENT_GLINT_OVERRIDE))) {
            text.append(" glint");
        }
        return text.toString();
    }
}
