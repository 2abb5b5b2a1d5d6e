// Stand-in for Minecraft's Tool: mining speeds and correct-for-drops rules of a tool item.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock, boolean canDestroyBlocksInCreative) {
    public boolean isCorrectForDrops(BlockState state) {
        for (Rule rule : rules) if (rule.correctForDrops.isPresent() && rule.matches(state)) return rule.correctForDrops.get();
        return false;
    }

    // Matches the listed blocks or, when given, the members of a block tag.
    public record Rule(List<Block> blocks, Optional<TagKey<Block>> tag, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public boolean matches(BlockState state) {
            return blocks.contains(state.getBlock()) || tag.isPresent() && state.is(tag.get());
        }
    }
}
