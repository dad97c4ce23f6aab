/*
 * Names the nine places a frame can hold in the 3x3x3 terminal structure, kept lower case in the
 * block state.
 */
package com.dalvolia.block;

import net.minecraft.util.StringRepresentable;

/**
 * Where a frame block sits in the 3x3x3 structure: the eight front blocks around the terminal (top,
 * middle and bottom rows; left, centre and right), or the body behind them.
 */
public enum TerminalPart implements StringRepresentable {
    TL, TC, TR, ML, MR, BL, BC, BR, BODY;

    @Override
    public String getSerializedName() {
        return name().toLowerCase();
    }
}
