// Stand-in for Minecraft 1.21.1: a stack of transformation matrices, with JOML doing the maths.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void pushPose() { stack.push(new Matrix4f(stack.peek())); }
    public void popPose() { stack.pop(); }
    /**
     * Minecraft's last() returns a Pose holding pose and normal matrices; this stub keeps only the
     * matrix.
     */
    public Matrix4f last() { return stack.peek(); }
    public void translate(double x, double y, double z) { last().translate((float) x, (float) y, (float) z); }
    public void scale(float x, float y, float z) { last().scale(x, y, z); }
    public void mulPose(Quaternionf rotation) { last().rotate(rotation); }
}
