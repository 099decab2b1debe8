// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.commons;

import java.util.Random;

public final class Rand
{
	private static final Random RANDOM = new Random();

	private Rand()
	{
	}

	/** A random int from min (included) to max (excluded); min when max <= min. */
	public static int nextInt(int min, int max)
	{
		synchronized (RANDOM)
		{
			return max <= min ? min : min + RANDOM.nextInt(max - min);
		}
	}
}
