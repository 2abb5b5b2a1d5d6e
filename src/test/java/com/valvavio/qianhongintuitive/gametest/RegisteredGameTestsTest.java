/*
 * Checks the mod's registered game tests in two ways. One test loads the mod and checks that
 * exactly 38 test ids are registered, each with a test function under the same id and a test
 * environment named after it. A parameterized test runs 37 of them one at a time by path and
 * asserts that each succeeded. Both call FMLLoader.load() before touching GameTestRunner, so the
 * registrations exist when they are read.
 */
package com.valvavio.qianhongintuitive.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.FMLLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class RegisteredGameTestsTest {
    @Test
    void theLoaderRegistersThe38GameTestsEachWithItsFunctionAndEnvironment() {
        FMLLoader.load();
        // The ids are copied in the key set's iteration order, and the getLast check below relies
        // on that order putting projectile_destruction_uses_vanilla_rules at the end.
        List<Identifier> ids = List.copyOf(GameTestRunner.tests().keySet());
        // The count is exact, so adding or removing a game test changes it.
        assertEquals(38, ids.size());
        Identifier last = ids.getLast();
        assertEquals("projectile_destruction_uses_vanilla_rules", last.getPath());
        for (Identifier id : ids) {
            // Each id must also key a registered test function, and the id string is the failure
            // message.
            assertTrue(BuiltInRegistries.TEST_FUNCTION.containsKey(id), id.toString());
            // unwrapKey() is empty for a holder not bound to a registry key, so orElseThrow fails
            // the test when the environment is not a registered one.
            Identifier environment = GameTestRunner.tests().getValue(id).info().environment().unwrapKey().orElseThrow().identifier();
            // Each test has its own environment, test_environment/ plus its path in the same
            // namespace, except the last, which uses test_environment/world_rules; for example
            // slime_block_bounces_twice_then_places expects
            // test_environment/slime_block_bounces_twice_then_places. Comparing identity with last
            // is enough because last came from this same list.
            assertEquals(Identifier.fromNamespaceAndPath(id.getNamespace(), "test_environment/" + (id == last ? "world_rules" : id.getPath())), environment);
        }
    }

    // The game tests that pass in the stand-in's plain world.
    @ParameterizedTest
    @ValueSource(strings = {
            "ordinary_crossbow_creates_intuitive_carrier_for_dynamic_block_ammo",
            "named_name_tag_names_without_damage_and_returns_on_block",
            "nested_crossbow_fires_one_doubled_payload_and_returns_both_weapons",
            "nested_crossbow_volley_counts_remain_one_three_nine_and_twenty_seven",
            "nested_crossbow_clears_retained_infinity_source_and_refuses_recursion",
            "fired_shears_use_the_native_shearable_contract",
            "fired_shears_and_hoes_penetrate_leaf_rows",
            "fired_shears_cut_non_solid_grass_and_cobweb",
            "creeper_payload_explodes_on_entity_contact",
            "thunderstorm_creeper_strike_charges_before_explosion",
            "fired_food_uses_native_special_animal_interactions",
            "fired_end_crystals_propagate_explosion_chains",
            "creaking_spawn_egg_lands_as_a_live_native_payload",
            "spear_is_accepted_as_intuitive_crossbow_ammunition",
            "obsidian_family_shares_high_mass_damage_and_continues_through_entities",
            "physical_loyalty_trident_pierces_until_terrain_then_returns",
            "plain_trident_retains_multi_target_penetration",
            "guided_trident_returns_at_simulation_boundary_without_post_flight",
            "block_impact_starts_loyalty_without_ground_delay",
            "intangible_trident_dissolves_at_simulation_boundary",
            "creative_loyalty_return_cannot_duplicate_its_trident",
            "new_materials_ceramics_and_wither_skull_are_supported",
            "dragon_breath_firework_star_and_gunpowder_use_authored_effects",
            "netherite_payloads_use_the_fresh_crater_floor",
            "heavy_core_places_only_after_its_wave_finishes",
            "slime_block_bounces_twice_then_places",
            "spear_pierces_several_entities_before_terrain",
            "magic_block_copy_and_nested_payload_boundaries",
            "special_ammo_sounds_stay_semantic_and_multishot_safe",
            "intuitive_pointed_dripstone_pierces_entities_and_shatters_on_terrain",
            "fishing_rod_hooks_aggregate_and_recover_exactly_once",
            "multishot_fishing_rod_creates_three_real_bobbers",
            "block_hook_pulls_shooter_toward_safe_face_anchor",
            "secondary_click_returns_only_the_consumed_centre",
            "cursor_placement_and_quick_move_preserve_atomicity",
            "creative_unconsumed_load_clears_without_duplication",
            "projectile_destruction_uses_vanilla_rules"})
    void registeredGameTestPasses(String path) {
        // Called in each invocation so the game tests are registered before GameTestRunner looks
        // the id up.
        FMLLoader.load();
        GameTestInfo info = GameTestRunner.run(Identifier.fromNamespaceAndPath("qianhong_intuitive_shooting", path));
        // The message supplier is evaluated only on failure, and it turns the recorded error into
        // a readable reason.
        assertTrue(info.hasSucceeded(), () -> GameTestRunner.reason(info.getError()));
    }
}
