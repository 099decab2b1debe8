// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.widgets;

import java.util.List;
import java.util.function.Predicate;
import net.runelite.api.Client;
import net.unethicalite.api.game.Game;

/** Reads the dialog state held by the client (enter-amount input, option list). */
public final class Dialog
{
	private Dialog()
	{
	}

	public static boolean isEnterInputOpen()
	{
		return Game.getClient().isEnterInputOpen();
	}

	/** Records "enter amount N" and closes the input. */
	public static void enterAmount(int amount)
	{
		Client client = Game.getClient();
		Game.record("enter amount " + amount);
		client.setEnterInputOpen(false);
	}

	public static boolean isViewingOptions()
	{
		return !Game.getClient().getDialogOptions().isEmpty();
	}

	public static boolean hasOption(Predicate<String> filter)
	{
		return List.copyOf(Game.getClient().getDialogOptions()).stream().anyMatch(filter);
	}
}
