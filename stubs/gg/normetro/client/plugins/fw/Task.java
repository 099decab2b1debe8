// Stand-in for the host client's API: only the members this plug-in calls.
package gg.normetro.client.plugins.fw;

/** A unit of work tried by the TaskManager each turn. */
public abstract class Task
{
	private int sleepTurns;
	private boolean sleptThisTurn;

	/** Does one step; true when the task acted. */
	public abstract boolean run();

	/** True while a sleep has turns left; the manager skips sleeping tasks. */
	public boolean sleeping()
	{
		return sleepTurns > 0;
	}

	/** Skips this task in the next so many turns of the manager (0 wakes it). */
	protected void sleep(int turns)
	{
		sleepTurns = Math.max(0, turns);
		sleptThisTurn = true;
	}

	/** Called by the manager at the end of each turn; the turn sleep() was called in does not count. */
	void endTurn()
	{
		if (sleptThisTurn)
		{
			sleptThisTurn = false;
		}
		else if (sleepTurns > 0)
		{
			sleepTurns--;
		}
	}

	/** This task's descriptor, or null when the class has none. */
	public TaskDescriptor getDescriptor()
	{
		return getClass().getAnnotation(TaskDescriptor.class);
	}

	@Override
	public String toString()
	{
		TaskDescriptor descriptor = getDescriptor();
		return descriptor != null ? descriptor.name() : getClass().getSimpleName();
	}
}
