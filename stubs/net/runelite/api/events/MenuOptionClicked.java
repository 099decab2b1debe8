// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api.events;

/** A menu option clicked on an object; id is the clicked object's id. */
public class MenuOptionClicked
{
	private final String menuOption;
	private final String menuTarget;
	private final int id;

	public MenuOptionClicked(String menuOption, String menuTarget, int id)
	{
		this.menuOption = menuOption;
		this.menuTarget = menuTarget;
		this.id = id;
	}

	public String getMenuOption()
	{
		return menuOption;
	}

	public String getMenuTarget()
	{
		return menuTarget;
	}

	public int getId()
	{
		return id;
	}
}
