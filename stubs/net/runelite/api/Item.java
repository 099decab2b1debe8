// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api;

import java.util.List;
import java.util.function.Predicate;
import net.unethicalite.api.game.Game;

/** An item in a container. Interactions are recorded in Game's action log. */
public class Item
{
	private final int id;
	private final String name;
	private int quantity;
	private final boolean stackable;
	private final List<String> actions;

	public Item(int id, String name, int quantity, boolean stackable, String... actions)
	{
		this.id = id;
		this.name = name;
		this.quantity = quantity;
		this.stackable = stackable;
		this.actions = List.of(actions);
	}

	public Item(int id, String name, int quantity, String... actions)
	{
		this(id, name, quantity, false, actions);
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	public boolean isStackable()
	{
		return stackable;
	}

	public boolean hasAction(Predicate<String> filter)
	{
		return actions.stream().anyMatch(filter);
	}

	/** Records "interact ACTION on NAME". */
	public void interact(String action)
	{
		Game.record("interact " + action + " on " + name);
	}

	/** Records "use NAME on OBJECT". */
	public void useOn(TileObject object)
	{
		Game.record("use " + name + " on " + object.getName());
	}

	public void useOn(Item item)
	{
		Game.record("use " + name + " on " + item.getName());
	}

	public void useOn(NPC npc)
	{
		Game.record("use " + name + " on " + npc.getName());
	}

	/** A copy of this item with another quantity (used when items move between containers). */
	public Item withQuantity(int amount)
	{
		return new Item(id, name, amount, stackable, actions.toArray(new String[0]));
	}
}
