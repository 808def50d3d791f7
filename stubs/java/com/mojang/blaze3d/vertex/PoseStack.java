// Stand-in for Mojang PoseStack: the 2D translate and scale that screen drawing goes through.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The z arguments to translate and scale are ignored here, while the real PoseStack applies all
 * three axes to a 4x4 matrix.
 */
public class PoseStack {
    private record Pose(double tx, double ty, double sx, double sy) {}

    private final Deque<Pose> stack = new ArrayDeque<>();
    private Pose pose = new Pose(0, 0, 1, 1);

    public void pushPose() {
        stack.push(pose);
    }

    public void popPose() {
        pose = stack.pop();
    }

    public void translate(float x, float y, float z) {
        pose = new Pose(pose.tx + pose.sx * x, pose.ty + pose.sy * y, pose.sx, pose.sy);
    }

    public void scale(float x, float y, float z) {
        pose = new Pose(pose.tx, pose.ty, pose.sx * x, pose.sy * y);
    }

    public int screenX(double x) {
        return (int) Math.round(pose.tx + pose.sx * x);
    }

    public int screenY(double y) {
        return (int) Math.round(pose.ty + pose.sy * y);
    }
}
