// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.widgets;

import net.runelite.api.widgets.Widget;
import net.unethicalite.api.game.Game;

public final class Widgets
{
	private Widgets()
	{
	}

	/** The widget the client holds for that group and child, or null. */
	public static Widget get(int groupId, int childId)
	{
		return Game.getClient().getWidget(groupId, childId);
	}

	public static boolean isVisible(Widget widget)
	{
		return widget != null && !widget.isHidden();
	}
}
