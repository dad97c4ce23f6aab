// Stand-in for Create 6: a wireless link's two frequency slots; their items make its network key.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import java.util.function.IntConsumer;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.apache.commons.lang3.tuple.Pair;

public class LinkBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<LinkBehaviour> TYPE = new BehaviourType<>();

    public final ValueBoxTransform firstSlot;
    public final ValueBoxTransform secondSlot;
    /**
     * Stored but never called in this stub; in Create the network handler passes the received
     * signal strength to it.
     */
    private final IntConsumer signalCallback;
    private Frequency frequencyFirst = Frequency.EMPTY;
    private Frequency frequencyLast = Frequency.EMPTY;

    private LinkBehaviour(SmartBlockEntity be, Pair<ValueBoxTransform, ValueBoxTransform> slots, IntConsumer signalCallback) {
        super(be);
        this.firstSlot = slots.getLeft();
        this.secondSlot = slots.getRight();
        this.signalCallback = signalCallback;
    }

    public static LinkBehaviour receiver(SmartBlockEntity be, Pair<ValueBoxTransform, ValueBoxTransform> slots, IntConsumer signalCallback) {
        return new LinkBehaviour(be, slots, signalCallback);
    }

    @Override
    public BehaviourType<?> getType() { return TYPE; }

    public Couple<Frequency> getNetworkKey() { return Couple.create(frequencyFirst, frequencyLast); }

    /** What a player does by putting an item into one of the two slots. */
    public void setFrequency(boolean first, ItemStack stack) {
        // This stub only stores the frequency and notifies an update; Create's LinkBehaviour also
        // takes the link off its network handler and adds it back under the new key when the
        // frequency changes.
        if (first) frequencyFirst = Frequency.of(stack);
        else frequencyLast = Frequency.of(stack);
        blockEntity.notifyUpdate();
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.put("FrequencyFirst", frequencyFirst.getStack().save());
        tag.put("FrequencyLast", frequencyLast.getStack().save());
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        frequencyFirst = Frequency.of(ItemStack.parseOptional(tag.getCompound("FrequencyFirst")));
        frequencyLast = Frequency.of(ItemStack.parseOptional(tag.getCompound("FrequencyLast")));
    }
}
