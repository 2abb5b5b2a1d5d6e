// Stand-in for Minecraft's CollisionContext: who asks about a shape (only the empty context is used).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() { return Empty.INSTANCE; }

    enum Empty implements CollisionContext { INSTANCE }
}
