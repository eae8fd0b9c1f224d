// Stand-in for Blaze3D's PoseStack: a stack of transforms, each a position matrix and a normal matrix.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(double x, double y, double z) {
        last().pose().translate((float) x, (float) y, (float) z);
    }

    public void pushPose() {
        poses.addLast(new Pose(new Matrix4f(last().pose()), new Matrix3f(last().normal())));
    }

    public void popPose() {
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    public record Pose(Matrix4f pose, Matrix3f normal) {
        public Vector3f transformNormal(Vector3fc normal, Vector3f dest) {
            return this.normal.transform(normal, dest).normalize();
        }
    }
}
