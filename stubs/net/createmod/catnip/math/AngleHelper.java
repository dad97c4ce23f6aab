// Stand-in for Create's library catnip: the yaw, in degrees, that turns the south face onto a horizontal face
// (a rotation about Y as VecHelper.rotate does it): SOUTH 0, EAST 90, NORTH 180, WEST 270; 0 for UP and DOWN.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public class AngleHelper {
    public static float horizontalAngle(Direction direction) {
        return switch (direction) {
            case EAST -> 90;
            case NORTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }
}
