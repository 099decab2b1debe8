// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.game.Game;

/** A game object on a tile. Interactions are recorded in Game's action log. */
public class TileObject
{
	private final int id;
	private final String name;
	private final WorldPoint worldLocation;
	private final List<String> actions;
	private Point canvasLocation;

	public TileObject(int id, String name, WorldPoint worldLocation, String... actions)
	{
		this.id = id;
		this.name = name;
		this.worldLocation = worldLocation;
		this.actions = Arrays.asList(actions);
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public WorldPoint getWorldLocation()
	{
		return worldLocation;
	}

	/** Where the object is drawn, or null when it is off screen (the default). */
	public Point getCanvasLocation()
	{
		// Always null in this stub, since nothing sets canvasLocation; RuneLite gives the drawn
		// point whenever the object is on screen.
		return canvasLocation;
	}

	/** True if the object has any of the given actions. */
	public boolean hasAction(String... names)
	{
		return Arrays.stream(names).anyMatch(actions::contains);
	}

	public boolean hasAction(Predicate<String> filter)
	{
		return actions.stream().anyMatch(filter);
	}

	/** Records "interact ACTION on NAME". */
	public void interact(String action)
	{
		// Only logs the call, where the client sends the interaction.
		Game.record("interact " + action + " on " + name);
	}

	/** Uses the action at that index; an index with no action is recorded as "#index". */
	public void interact(int index)
	{
		interact(index >= 0 && index < actions.size() ? actions.get(index) : "#" + index);
	}

	/** Uses the first matching action; nothing happens when none matches. */
	public void interact(Predicate<String> filter)
	{
		actions.stream().filter(filter).findFirst().ifPresent(this::interact);
	}

	public int distanceTo(Actor actor)
	{
		return worldLocation.distanceTo(actor.getWorldLocation());
	}
}
