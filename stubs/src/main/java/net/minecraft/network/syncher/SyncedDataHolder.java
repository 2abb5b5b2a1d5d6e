// Stand-in for Minecraft's SyncedDataHolder: the owner told when a synced value changes.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
