// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client;

import net.unethicalite.api.game.Game;

public class Notifier
{
	/** Records "notify MESSAGE". */
	public void notify(String message)
	{
		// Only logs, where RuneLite shows a notification.
		Game.record("notify " + message);
	}
}
