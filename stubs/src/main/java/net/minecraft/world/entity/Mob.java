// Stand-in for Minecraft's Mob: persistence, no-AI flag, movement controls, melee attack and player interaction (no AI is run).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected MoveControl moveControl;
    protected PathNavigation navigation;
    private boolean persistenceRequired;
    private boolean noAi;

    /**
     * Vanilla also builds look, jump and body-rotation controls and goal selectors here.
     */
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        moveControl = new MoveControl(this);
        navigation = createNavigation(level);
    }

    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }
    public MoveControl getMoveControl() { return moveControl; }
    public PathNavigation getNavigation() { return navigation; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }

    // Hits the target with this mob's attack damage.
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // The damage is plain here, while vanilla also adds enchantment bonuses and knockback.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target.hurtServer(level, damageSources().mobAttack(this), damage);
    }

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        // Vanilla's leash, name tag and spawn egg handling before mobInteract is skipped in this
        // stub.
        return isAlive() ? mobInteract(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // Takes one of the held item unless the player has infinite materials.
    protected void usePlayerItem(Player player, InteractionHand hand, ItemStack stack) {
        if (!player.hasInfiniteMaterials()) stack.shrink(1);
    }
}
