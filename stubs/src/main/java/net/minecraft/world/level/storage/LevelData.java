// Stand-in for Minecraft's LevelData: the level's weather flags (no weather cycle: they change only when set).
package net.minecraft.world.level.storage;

public class LevelData {
    private boolean thundering;

    public boolean isThundering() { return thundering; }

    public void setThundering(boolean thundering) { this.thundering = thundering; }
}
