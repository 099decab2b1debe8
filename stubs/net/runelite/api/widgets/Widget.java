// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.api.widgets;

import net.unethicalite.api.game.Game;

/** An interface component. Interactions are recorded in Game's action log. */
public class Widget
{
	private final int groupId;
	private final int childId;
	private String text;
	private boolean hidden;
	private int modelId = -1;
	private int modelType;

	public Widget(int groupId, int childId)
	{
		this.groupId = groupId;
		this.childId = childId;
	}

	public String getText()
	{
		return text;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public int getModelId()
	{
		return modelId;
	}

	public int getModelType()
	{
		return modelType;
	}

	/** Records "interact ACTION on widget GROUP:CHILD". */
	public void interact(String action)
	{
		// Only logs the call, where the client performs the widget's action.
		Game.record("interact " + action + " on widget " + groupId + ":" + childId);
	}
}
