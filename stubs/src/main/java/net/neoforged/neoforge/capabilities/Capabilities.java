// Stand-in for NeoForge's Capabilities: the capabilities the mod asks blocks for.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class Capabilities {
    private Capabilities() {
    }

    public static final class Item {
        // Every container block entity answers with a handler over its slots (sides are not modelled).
        public static final BlockCapability<ResourceHandler<ItemResource>, Direction> BLOCK = new BlockCapability<>(
                (level, pos, state, blockEntity, side) -> blockEntity instanceof Container container ? new ContainerHandler(container) : null);

        private Item() {
        }
    }

    private record ContainerHandler(Container container) implements ResourceHandler<ItemResource> {
        // Fills matching stacks and empty slots in slot order; each change is undone if the transaction is not committed.
        @Override
        public int insert(ItemResource resource, int amount, Transaction transaction) {
            int left = amount;
            for (int slot = 0; slot < container.getContainerSize() && left > 0; slot++) {
                ItemStack current = container.getItem(slot);
                ItemStack offered = resource.toStack(left);
                if (offered.isEmpty() || !container.canPlaceItem(slot, offered)
                        || !current.isEmpty() && !ItemStack.isSameItemSameComponents(current, offered)) {
                    continue;
                }
                int moved = Math.min(left, Math.min(container.getMaxStackSize(), offered.getMaxStackSize()) - current.getCount());
                if (moved <= 0) {
                    continue;
                }
                int index = slot;
                ItemStack before = current.copy();
                container.setItem(index, offered.copyWithCount(current.getCount() + moved));
                transaction.onClose(() -> container.setItem(index, before), container::setChanged);
                left -= moved;
            }
            return amount - left;
        }
    }
}
