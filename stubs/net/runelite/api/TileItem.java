// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.game.Game;

/** An item lying on the ground. */
public class TileItem
{
	private final int id;
	private final String name;
	private final WorldPoint worldLocation;

	public TileItem(int id, String name, WorldPoint worldLocation)
	{
		this.id = id;
		this.name = name;
		this.worldLocation = worldLocation;
	}

	public int getId()
	{
		return id;
	}

	public WorldPoint getWorldLocation()
	{
		return worldLocation;
	}

	/** Records "interact ACTION on NAME". */
	public void interact(String action)
	{
		// Only logs the call, where the client sends the interaction.
		Game.record("interact " + action + " on " + name);
	}
}
