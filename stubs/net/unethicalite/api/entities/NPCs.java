// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.function.Predicate;
import net.runelite.api.NPC;
import net.unethicalite.api.game.Game;

/** Reads the client's NPC list (Client.getNpcs()). */
public final class NPCs
{
	private NPCs()
	{
	}

	public static NPC getNearest(Predicate<NPC> filter)
	{
		return Players.nearest(Game.getClient().getNpcs(), filter, NPC::getWorldLocation);
	}

	/** The nearest NPC named exactly one of the names. */
	public static NPC getNearest(String... names)
	{
		return getNearest(npc -> Arrays.asList(names).contains(npc.getName()));
	}
}
