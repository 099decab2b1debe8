// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.game;

public final class Vars
{
	private Vars()
	{
	}

	/** The varbit's value in the client set with Game.setClient. */
	public static int getBit(int varbit)
	{
		return Game.getClient().getVarbitValue(varbit);
	}
}
