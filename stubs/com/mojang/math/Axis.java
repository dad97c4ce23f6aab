// Stand-in for Minecraft 1.21.1: rotations about an axis, as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    /**
     * Only YP is given here; Minecraft's Axis also has XP, XN, YN, ZP and ZN.
     */
    Axis YP = degrees -> new Quaternionf().rotationY((float) Math.toRadians(degrees));

    Quaternionf rotationDegrees(float degrees);
}
