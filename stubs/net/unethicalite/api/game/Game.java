// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.game;

import java.util.ArrayList;
import java.util.List;
import net.runelite.api.Client;
import net.runelite.api.GameState;

/**
 * Holds the client the static helpers read, and the one log of actions the plug-in sent
 * (interactions, walking, banking...), as readable strings in the order they were sent.
 */
public final class Game
{
	private static volatile Client client = new Client();
	private static final List<String> ACTIONS = new ArrayList<>();

	private Game()
	{
	}

	public static Client getClient()
	{
		return client;
	}

	public static void setClient(Client newClient)
	{
		client = newClient;
	}

	public static GameState getState()
	{
		return client.getGameState();
	}

	public static void record(String action)
	{
		synchronized (ACTIONS)
		{
			ACTIONS.add(action);
		}
	}

	/** A copy of the actions recorded so far. */
	public static List<String> getActions()
	{
		synchronized (ACTIONS)
		{
			return List.copyOf(ACTIONS);
		}
	}

	public static void clearActions()
	{
		synchronized (ACTIONS)
		{
			ACTIONS.clear();
		}
	}
}
