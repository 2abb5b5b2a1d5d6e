// Stand-in for Minecraft's LocalPlayer: the player this client controls, in the client level.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    private final MultiPlayerGameMode gameMode;

    public LocalPlayer(ClientLevel level, String name, MultiPlayerGameMode gameMode) {
        super(level, name);
        this.gameMode = gameMode;
    }

    @Override public boolean isLocalPlayer() { return true; }
    /**
     * Always false here, since this stub's game mode is fixed to survival, unlike Minecraft's.
     */
    @Override public boolean isCreative() { return gameMode.getPlayerMode() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getPlayerMode() == GameType.SPECTATOR; }
}
