// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.commons;

public final class Time
{
	private Time()
	{
	}

	/** Sleeps the calling thread. */
	public static void sleep(int millis)
	{
		if (millis <= 0)
		{
			return;
		}
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
