// Stand-in for Minecraft's ServerLevel: the server's plain level (particles recorded, explosions run, entities ticked on request).
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public @Nullable Entity getEntity(UUID uuid) {
        for (Entity entity : getAllEntities()) {
            if (entity.getUUID().equals(uuid)) return entity;
        }
        return null;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        // Minecraft sends these to players and returns how many players got them; here they are
        // only recorded and count comes back.
        particles.add(new SentParticle(particle, x, y, z, count, xDist, yDist, zDist, speed));
        return count;
    }

    // Weather does not cycle here: the flags hold until set again.
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // Only thundering is kept; the two times and raining are ignored, where Minecraft stores
        // all four.
        levelData.setThundering(thundering);
    }

    // The plain world generates no structures.
    public @Nullable BlockPos findNearestMapStructure(TagKey<Structure> structureTag, BlockPos pos, int searchRadius, boolean skipKnownStructures) {
        return null;
    }

    @Override
    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator damageCalculator,
            double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion.BlockInteraction blockInteraction = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            // Minecraft sets decay from game rules; here BLOCK and MOB always decay, TNT never.
            case BLOCK -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
            case MOB -> getGameRules().get(GameRules.MOB_GRIEFING) ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.KEEP;
            case TNT -> Explosion.BlockInteraction.DESTROY;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
        };
        new ServerExplosion(this, source, damageSource, damageCalculator, new Vec3(x, y, z), radius, fire, blockInteraction).explode();
    }

    // One level tick: time advances, then every entity that rides nothing ticks (its passengers with it).
    public void tick(BooleanSupplier hasTimeLeft) {
        // Only game time moves; Minecraft's level tick also runs weather, day time, chunks and
        // block ticks.
        gameTime++;
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved() && !entity.isPassenger()) tickNonPassenger(entity);
        }
    }

    // One entity tick as the server runs it (NeoForge events around tick()), then its passengers through rideTick.
    public void tickNonPassenger(Entity entity) {
        entity.setOldPosAndRot();
        entity.tickCount++;
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        for (Entity passenger : List.copyOf(entity.getPassengers())) tickPassenger(entity, passenger);
    }

    private void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.isRemoved() || passenger.getVehicle() != vehicle) {
            passenger.stopRiding();
            return;
        }
        passenger.setOldPosAndRot();
        passenger.tickCount++;
        passenger.rideTick();
        for (Entity rider : List.copyOf(passenger.getPassengers())) tickPassenger(passenger, rider);
    }
}
