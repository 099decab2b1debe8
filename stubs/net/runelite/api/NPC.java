// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.game.Game;

public class NPC extends Actor
{
	public NPC(String name, WorldPoint worldLocation)
	{
		super(name, worldLocation);
	}

	/** Records "interact ACTION on NAME". */
	public void interact(String action)
	{
		// Only logs the call, where the client sends the interaction.
		Game.record("interact " + action + " on " + getName());
	}
}
