// Stand-in for Minecraft's BlockGetter: read access to blocks, and a ray cast through them.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    // Walks the cells the ray crosses in order and answers the first full cube it stops at.
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] o = {from.x, from.y, from.z};
        if (d[0] * d[0] + d[1] * d[1] + d[2] * d[2] > 1.0E-14) {
            int[] cell = {Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z)};
            int[] step = new int[3];
            double[] delta = new double[3];
            double[] next = new double[3];
            for (int i = 0; i < 3; i++) {
                step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
                delta[i] = step[i] == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(d[i]);
                next[i] = step[i] > 0 ? (cell[i] + 1 - o[i]) * delta[i] : step[i] < 0 ? (o[i] - cell[i]) * delta[i] : Double.MAX_VALUE;
            }
            while (true) {
                BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
                // Every block the context stops at is hit as a full cube, fluids included, unlike
                // Minecraft, which clips against the block's collision or outline shape and the
                // fluid's own shape and keeps the nearer hit.
                if (context.stopsAt(getBlockState(pos))) {
                    BlockHitResult hit = clipCube(o, d, pos);
                    if (hit != null) return hit;
                }
                int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
                if (next[axis] > 1.0) break;
                cell[axis] += step[axis];
                next[axis] += delta[axis];
            }
        }
        Direction face = Direction.getApproximateNearest(from.x - to.x, from.y - to.y, from.z - to.z);
        return BlockHitResult.miss(to, face, BlockPos.containing(to));
    }

    private static @Nullable BlockHitResult clipCube(double[] o, double[] d, BlockPos pos) {
        int[] min = {pos.getX(), pos.getY(), pos.getZ()};
        double enter = -Double.MAX_VALUE;
        double exit = Double.MAX_VALUE;
        int axis = 0;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (o[i] < min[i] || o[i] > min[i] + 1) return null;
                continue;
            }
            double t1 = (min[i] - o[i]) / d[i];
            double t2 = (min[i] + 1 - o[i]) / d[i];
            if (Math.min(t1, t2) > enter) {
                enter = Math.min(t1, t2);
                axis = i;
            }
            exit = Math.min(exit, Math.max(t1, t2));
        }
        if (enter > exit || exit < 0 || enter > 1) return null;
        if (enter < 0) {
            return new BlockHitResult(new Vec3(o[0], o[1], o[2]), Direction.getApproximateNearest(d[0], d[1], d[2]).getOpposite(), pos, true);
        }
        Direction face = switch (axis) {
            case 0 -> d[0] > 0 ? Direction.WEST : Direction.EAST;
            case 1 -> d[1] > 0 ? Direction.DOWN : Direction.UP;
            default -> d[2] > 0 ? Direction.NORTH : Direction.SOUTH;
        };
        return new BlockHitResult(new Vec3(o[0] + d[0] * enter, o[1] + d[1] * enter, o[2] + d[2] * enter), face, pos, false);
    }
}
