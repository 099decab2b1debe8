// Stand-in for the host client's API: only the members this plug-in calls.
package net.unethicalite.api.commons;

public final class Time
{
	private static volatile boolean realSleep = true;

	private Time()
	{
	}

	/** Sleeps the calling thread, unless real sleeping was turned off (to keep runs fast). */
	public static void sleep(int millis)
	{
		if (!realSleep || millis <= 0)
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

	public static void setRealSleep(boolean enabled)
	{
		realSleep = enabled;
	}
}
