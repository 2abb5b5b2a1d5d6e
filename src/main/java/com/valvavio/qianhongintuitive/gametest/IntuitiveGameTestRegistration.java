/*
 * Registers this mod's game tests with NeoForge in two phases tied together by shared identifiers.
 * On the registry event, each test's GameTestHelper consumer is put into the test-function
 * registry under its identifier. On the game-tests event, each test gets a test environment and a
 * FunctionGameTestInstance whose function key is built from that same identifier, so both phases
 * must read the same TestSpec values. The standalone tests each get an environment named after
 * their own path, while the world-rules test gets one environment named world_rules.
 */
package com.valvavio.qianhongintuitive.gametest;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Rotation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "qianhong_intuitive_shooting")
public final class IntuitiveGameTestRegistration {
    /**
     * Every test uses the empty template structure in the default namespace, so a test must place
     * any blocks and entities it needs through its helper.
     */
    private static final Identifier EMPTY_STRUCTURE = Identifier.withDefaultNamespace("empty");
    /**
     * Each entry's path becomes both the registered function name and the test name, and the
     * number is the timeout in ticks (for example 20 for the crossbow-carrier test, 60 for the
     * leaf-row test). Both event handlers iterate this list, so a new test only needs an entry
     * here, and each path must be unique because it is used as a registry key in both phases.
     */
    private static final List<TestSpec> STANDALONE_TESTS = List.of(
         test("ordinary_crossbow_creates_intuitive_carrier_for_dynamic_block_ammo", 20, IntuitiveShootingGameTests::ordinaryCrossbowCreatesIntuitiveCarrierForDynamicBlockAmmo),
         test("named_name_tag_names_without_damage_and_returns_on_block", 20, IntuitiveShootingGameTests::namedNameTagNamesWithoutDamageAndReturnsOnBlock),
         test("nested_crossbow_fires_one_doubled_payload_and_returns_both_weapons", 30, IntuitiveShootingGameTests::nestedCrossbowFiresOneDoubledPayloadAndReturnsBothWeapons),
         test("nested_crossbow_volley_counts_remain_one_three_nine_and_twenty_seven", 40, IntuitiveShootingGameTests::nestedCrossbowVolleyCountsRemainOneThreeNineAndTwentySeven),
         test("nested_crossbow_clears_retained_infinity_source_and_refuses_recursion", 30, IntuitiveShootingGameTests::nestedCrossbowClearsRetainedInfinitySourceAndRefusesRecursion),
         test("fired_shears_use_the_native_shearable_contract", 40, IntuitiveShootingGameTests::firedShearsUseTheNativeShearableContract),
         test("fired_shears_and_hoes_penetrate_leaf_rows", 60, IntuitiveShootingGameTests::firedShearsAndHoesPenetrateLeafRows),
         test("fired_shears_cut_non_solid_grass_and_cobweb", 40, IntuitiveShootingGameTests::firedShearsCutNonSolidGrassAndCobweb),
         test("creeper_payload_explodes_on_entity_contact", 20, IntuitiveShootingGameTests::creeperPayloadExplodesOnEntityContact),
         test("thunderstorm_creeper_strike_charges_before_explosion", 20, IntuitiveShootingGameTests::thunderstormCreeperStrikeChargesBeforeExplosion),
         test("fired_food_uses_native_special_animal_interactions", 20, IntuitiveShootingGameTests::firedFoodUsesNativeSpecialAnimalInteractions),
         test("fired_end_crystals_propagate_explosion_chains", 20, IntuitiveShootingGameTests::firedEndCrystalsPropagateExplosionChains),
         test("creaking_spawn_egg_lands_as_a_live_native_payload", 20, IntuitiveShootingGameTests::creakingSpawnEggLandsAsALiveNativePayload),
         test("spear_is_accepted_as_intuitive_crossbow_ammunition", 20, IntuitiveShootingGameTests::spearIsAcceptedAsIntuitiveCrossbowAmmunition),
         test("obsidian_family_shares_high_mass_damage_and_continues_through_entities", 20, IntuitiveShootingGameTests::obsidianFamilySharesHighMassDamageAndContinuesThroughEntities),
         test("physical_loyalty_trident_pierces_until_terrain_then_returns", 20, IntuitiveShootingGameTests::physicalLoyaltyTridentPiercesUntilTerrainThenReturns),
         test("plain_trident_retains_multi_target_penetration", 20, IntuitiveShootingGameTests::plainTridentRetainsMultiTargetPenetration),
         test("guided_trident_returns_at_simulation_boundary_without_post_flight", 20, IntuitiveShootingGameTests::guidedTridentReturnsAtSimulationBoundaryWithoutPostFlight),
         test("block_impact_starts_loyalty_without_ground_delay", 20, IntuitiveShootingGameTests::blockImpactStartsLoyaltyWithoutGroundDelay),
         test("intangible_trident_dissolves_at_simulation_boundary", 20, IntuitiveShootingGameTests::intangibleTridentDissolvesAtSimulationBoundary),
         test("creative_loyalty_return_cannot_duplicate_its_trident", 20, IntuitiveShootingGameTests::creativeLoyaltyReturnCannotDuplicateItsTrident),
         test("new_materials_ceramics_and_wither_skull_are_supported", 30, PayloadRegressionGameTests::newMaterialsCeramicsAndWitherSkullAreSupported),
         test("dragon_breath_firework_star_and_gunpowder_use_authored_effects", 40, PayloadRegressionGameTests::dragonBreathFireworkStarAndGunpowderUseAuthoredEffects),
         test("netherite_payloads_use_the_fresh_crater_floor", 40, PayloadRegressionGameTests::netheritePayloadsUseTheFreshCraterFloor),
         test("heavy_core_places_only_after_its_wave_finishes", 40, PayloadRegressionGameTests::heavyCorePlacesOnlyAfterItsWaveFinishes),
         test("slime_block_bounces_twice_then_places", 30, PayloadRegressionGameTests::slimeBlockBouncesTwiceThenPlaces),
         test("spear_pierces_several_entities_before_terrain", 30, PayloadRegressionGameTests::spearPiercesSeveralEntitiesBeforeTerrain),
         test("magic_block_copy_and_nested_payload_boundaries", 30, PayloadRegressionGameTests::ordinaryMagicBlocksDissolveButNestedBlocksAndTntStayFunctional),
         test("special_ammo_sounds_stay_semantic_and_multishot_safe", 20, PayloadRegressionGameTests::specialAmmoSoundsStaySemanticAndMultishotSafe),
         test("world_utility_effects_and_bundle_state_use_the_intuitive_carrier", 30, PayloadRegressionGameTests::worldUtilityEffectsAndBundleStateUseTheIntuitiveCarrier),
        test("intuitive_pointed_dripstone_pierces_entities_and_shatters_on_terrain", 20, PayloadRegressionGameTests::intuitivePointedDripstonePiercesEntitiesAndShattersOnTerrain),
        test("fishing_rod_hooks_aggregate_and_recover_exactly_once", 30, FishingRodGrappleGameTests::fishingRodHooksAggregateAndRecoverExactlyOnce),
        test("multishot_fishing_rod_creates_three_real_bobbers", 30, FishingRodGrappleGameTests::multishotFishingRodCreatesThreeRealBobbers),
        test("block_hook_pulls_shooter_toward_safe_face_anchor", 20, FishingRodGrappleGameTests::blockHookPullsShooterTowardSafeFaceAnchor),
         test("secondary_click_returns_only_the_consumed_centre", 20, ChargedCrossbowInventoryGameTests::secondaryClickReturnsOnlyTheConsumedCentre),
         test("cursor_placement_and_quick_move_preserve_atomicity", 20, ChargedCrossbowInventoryGameTests::cursorPlacementAndQuickMovePreserveAtomicity),
         test("creative_unconsumed_load_clears_without_duplication", 20, ChargedCrossbowInventoryGameTests::creativeUnconsumedLoadClearsWithoutDuplication)
    );
    /**
     * Kept out of STANDALONE_TESTS so it can be registered with its own world_rules environment
     * rather than one named after its path; its function is still registered alongside the others.
     */
    private static final TestSpec WORLD_RULES_TEST =
            test("projectile_destruction_uses_vanilla_rules", 20, WorldModificationGameTests::projectileDestructionUsesVanillaRules);

    /**
     * Only static members exist, so instances are never created.
     */
    private IntuitiveGameTestRegistration() {
    }

    @SubscribeEvent
    public static void registerTestFunctions(RegisterEvent event) {
        // The consumer passed with a registry key only runs when the event is firing for that
        // registry, here the test-function registry, so this listener does nothing for the other
        // registries the event covers.
        event.register(BuiltInRegistries.TEST_FUNCTION.key(), helper -> {
            STANDALONE_TESTS.forEach(test -> helper.register(test.name(), test.function()));
            helper.register(WORLD_RULES_TEST.name(), WORLD_RULES_TEST.function());
        });
    }

    @SubscribeEvent
    public static void registerTestInstances(RegisterGameTestsEvent event) {
        // For each standalone test an environment id is derived from the test path, for example
        // test_environment/spear_is_accepted_as_intuitive_crossbow_ammunition, built as an AllOf
        // with no members so it adds no setup around the test.
        STANDALONE_TESTS.forEach(test -> {
            Holder<TestEnvironmentDefinition> environment = event.registerEnvironment(
                    id("test_environment/" + test.name().getPath()),
                    new TestEnvironmentDefinition.AllOf()
            );
            register(event, environment, test);
        });
        // The world-rules test gets a separately named environment registered the same way.
        Holder<TestEnvironmentDefinition> defaultEnvironment = event.registerEnvironment(
                id("test_environment/world_rules"),
                new TestEnvironmentDefinition.AllOf()
        );
        register(event, defaultEnvironment, WORLD_RULES_TEST);
    }

    /**
     * Builds and registers one test instance, linking it to the function registered under the same
     * identifier in registerTestFunctions.
     */
    private static void register(
            RegisterGameTestsEvent event,
            Holder<TestEnvironmentDefinition> environment,
            TestSpec test
    ) {
        // The key points into the test-function registry using the test identifier, which is how
        // the instance finds the consumer registered earlier; a name with no matching function
        // entry would leave the instance without a function.
        ResourceKey<Consumer<GameTestHelper>> functionKey = ResourceKey.create(
                Registries.TEST_FUNCTION,
                test.name()
        );
        // Test data uses the spec's timeout as the tick limit, zero setup ticks, marks the test as
        // required and places the empty structure without rotation.
        TestData<Holder<TestEnvironmentDefinition>> data = new TestData<>(
                environment,
                EMPTY_STRUCTURE,
                test.timeoutTicks(),
                0,
                true,
                Rotation.NONE
        );
        // The instance is registered under the same identifier as its function, so each name
        // appears once in each registry.
        event.registerTest(test.name(), new FunctionGameTestInstance(functionKey, data));
    }

    /**
     * Wraps a path into the mod namespace and pairs it with the timeout and the test body.
     */
    private static TestSpec test(String path, int timeoutTicks, Consumer<GameTestHelper> function) {
        return new TestSpec(id(path), timeoutTicks, function);
    }

    /**
     * Puts every test and environment path in the qianhong_intuitive_shooting namespace.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("qianhong_intuitive_shooting", path);
    }

    /**
     * Holds one test's identifier, timeout in ticks and body.
     */
    private record TestSpec(Identifier name, int timeoutTicks, Consumer<GameTestHelper> function) {
    }
}
