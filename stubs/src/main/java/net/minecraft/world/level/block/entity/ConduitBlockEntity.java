// Stand-in for Minecraft's ConduitBlockEntity: a conduit's prismarine frame, activity and hunting (private, reached by the mod's accessor).
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;

public class ConduitBlockEntity extends BlockEntity {
    private static final Set<String> FRAME_BLOCKS = Set.of("prismarine", "prismarine_bricks", "sea_lantern", "dark_prismarine");
    private final List<BlockPos> effectBlocks = new ArrayList<>();
    private boolean isActive;
    private boolean isHunting;

    public ConduitBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CONDUIT, pos, state);
    }

    public boolean isActive() { return isActive; }

    // Active when the 3x3x3 around it is water and at least 16 frame blocks stand on the three rings of radius 2.
    private static boolean updateShape(Level level, BlockPos pos, List<BlockPos> blocks) {
        blocks.clear();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (!level.getFluidState(pos.offset(x, y, z)).is(Fluids.WATER)) return false;
                }
            }
        }
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    int ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
                    boolean ring = x == 0 && (ay == 2 || az == 2) || y == 0 && (ax == 2 || az == 2) || z == 0 && (ax == 2 || ay == 2);
                    if ((ax > 1 || ay > 1 || az > 1) && ring) {
                        BlockPos framePos = pos.offset(x, y, z);
                        Identifier id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(framePos).getBlock());
                        if (id != null && FRAME_BLOCKS.contains(id.getPath())) blocks.add(framePos);
                    }
                }
            }
        }
        return blocks.size() >= 16;
    }

    private static void updateHunting(ConduitBlockEntity conduit, List<BlockPos> blocks) { conduit.isHunting = blocks.size() >= 42; }

    // Conduit Power (if registered) for 13 seconds to players within 16 blocks per 7 frame blocks.
    private static void applyEffects(Level level, BlockPos pos, List<BlockPos> blocks) {
        int range = blocks.size() / 7 * 16;
        var effect = BuiltInRegistries.MOB_EFFECT.get(Identifier.withDefaultNamespace("conduit_power"));
        if (effect.isEmpty()) return;
        for (Player player : level.getEntitiesOfClass(Player.class, new AABB(pos).inflate(range))) {
            // Unlike Minecraft, which also requires the player to be in water or rain, this stub
            // gives the effect to any player within range.
            if (player.blockPosition().distSqr(pos) < (double) range * range) player.addEffect(new MobEffectInstance(effect.get(), 260, 0, true, true));
        }
    }
}
