// Stand-in for Minecraft's Direction: the six block faces.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y, 1),
    UP(0, 1, 0, Axis.Y, 0),
    NORTH(0, 0, -1, Axis.Z, 3),
    SOUTH(0, 0, 1, Axis.Z, 2),
    WEST(-1, 0, 0, Axis.X, 5),
    EAST(1, 0, 0, Axis.X, 4);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;
    private final int opposite;

    Direction(int stepX, int stepY, int stepZ, Axis axis, int opposite) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
        this.opposite = opposite;
    }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }
    public Axis getAxis() { return axis; }
    public Direction getOpposite() { return values()[opposite]; }
    public Vec3 getUnitVec3() { return new Vec3(stepX, stepY, stepZ); }

    // The face whose normal is closest to the vector (largest dot product; the first wins ties).
    public static Direction getApproximateNearest(double x, double y, double z) {
        // A zero vector makes every dot product 0, so this stub returns DOWN, the first face; the
        // game starts its search from Float.MIN_VALUE, so the same vector gives NORTH there.
        Direction best = NORTH;
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction getApproximateNearest(Vec3 vec) {
        return getApproximateNearest(vec.x, vec.y, vec.z);
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() { return this != Y; }
    }
}
