// Stand-in for Minecraft 1.21.1: a stack of items; its data map stands for the data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

    /** The item by its registry id and the count; an empty stack is a count of 0. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.getCount());
                // The data map is not sent, so a decoded stack carries none, unlike Minecraft,
                // which also sends component changes.
                if (!stack.isEmpty()) buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            },
            buf -> {
                int count = buf.readVarInt();
                if (count <= 0) return EMPTY;
                return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), count);
            });

    private final Item item;
    private int count;
    private final Map<String, Object> data = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }
    public Item getItem() { return isEmpty() ? null : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }
    public boolean is(Item other) { return !isEmpty() && item == other; }

    @SuppressWarnings("unchecked")
    public <T> T getData(String key) { return (T) data.get(key); }
    public void setData(String key, Object value) { data.put(key, value); }

    public Component getHoverName() {
        return isEmpty() ? Component.literal("Air") : item.getDescription();
    }

    public InteractionResult useOn(UseOnContext context) {
        return isEmpty() ? InteractionResult.PASS : item.useOn(context);
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.data.putAll(data);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() || a.data.equals(b.data));
    }

    /**
     * Returns an empty tag for an empty stack and drops the data map, where Minecraft throws on an
     * empty stack and saves components.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) {
            tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
            tag.putInt("count", count);
        }
        return tag;
    }

    public static ItemStack parseOptional(CompoundTag tag) {
        if (!tag.contains("id")) return EMPTY;
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id"))), tag.getInt("count"));
    }

    @Override
    public String toString() { return isEmpty() ? "empty" : count + " " + BuiltInRegistries.ITEM.getKey(item); }

    /**
     * Hashes item and count while equals stays identity, where Minecraft's ItemStack overrides
     * neither.
     */
    @Override
    public int hashCode() { return Objects.hash(item, count); }
}
