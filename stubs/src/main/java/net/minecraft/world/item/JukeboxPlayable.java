// Stand-in for Minecraft's JukeboxPlayable: marks an item a jukebox can play, naming its song.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public record JukeboxPlayable(Identifier song) {
}
