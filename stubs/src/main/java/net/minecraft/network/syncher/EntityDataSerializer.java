// Stand-in for Minecraft's EntityDataSerializer: the kind of a synced value (no network, so it only types the accessor).
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
}
