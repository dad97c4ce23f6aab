// Stand-in for Minecraft 1.21.1: the six directions and their axes.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }

    public Axis getAxis() {
        return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z;
    }

    public Direction getOpposite() {
        for (Direction d : values())
            if (d.x == -x && d.y == -y && d.z == -z) return d;
        throw new IllegalStateException();
    }

    /** Clockwise seen from above: NORTH, EAST, SOUTH, WEST. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("No clockwise for " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    /** Yaw of a horizontal direction: SOUTH 0, WEST 90, NORTH 180, EAST 270. */
    public float toYRot() {
        return switch (this) {
            case SOUTH -> 0;
            case WEST -> 90;
            case NORTH -> 180;
            case EAST -> 270;
            // UP and DOWN give 0 here; Minecraft's formula gives them 270.
            default -> 0;
        };
    }

    public static Direction fromYRot(double yRot) {
        int quarter = Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4);
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[quarter];
    }

    public String getName() { return name().toLowerCase(); }

    @Override
    public String getSerializedName() { return getName(); }

    public static Direction byName(String name) {
        for (Direction d : values())
            if (d.getName().equals(name)) return d;
        return null;
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public boolean isHorizontal() { return this != Y; }

        @Override
        public String getSerializedName() { return name().toLowerCase(); }
    }
}
