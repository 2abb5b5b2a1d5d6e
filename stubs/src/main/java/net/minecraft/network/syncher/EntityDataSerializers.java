// Stand-in for Minecraft's EntityDataSerializers: the synced value kinds used.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;
import org.joml.Vector3fc;

/**
 * Unlike Minecraft, no serializer gets a registered numeric id here.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>();
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>();
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Vector3fc> VECTOR3 = new EntityDataSerializer<>();

    private EntityDataSerializers() {}
}
