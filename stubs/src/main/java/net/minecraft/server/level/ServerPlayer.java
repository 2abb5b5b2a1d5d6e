// Stand-in for Minecraft's ServerPlayer: a player on the server with its game mode.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        gameMode = new ServerPlayerGameMode(this);
        setGameMode(GameType.SURVIVAL);
    }

    public ServerLevel level() { return (ServerLevel) super.level(); }

    // Changes the game mode and the abilities that follow from it.
    public boolean setGameMode(GameType type) {
        boolean changed = gameMode.getGameModeForPlayer() != type;
        gameMode.changeGameModeForPlayer(type);
        abilities.instabuild = type == GameType.CREATIVE;
        abilities.mayfly = abilities.invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        abilities.mayBuild = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        // A spectator's flying stays as it was; Minecraft switches it on for spectators.
        if (!abilities.mayfly) abilities.flying = false;
        return changed;
    }

    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
}
