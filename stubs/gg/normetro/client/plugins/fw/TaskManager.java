// Stand-in for the host client's API: only the members this plug-in calls.
package gg.normetro.client.plugins.fw;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the tasks, highest TaskDescriptor.priority first (equal priorities keep their order).
 * One turn is one call of tick(): the tasks are tried in that order, skipping those whose
 * sleeping() is true. A task whose run() returns false lets the next one run; one that returns
 * true ends the turn if it is blocking, and otherwise lets lower tasks run in the same turn too.
 * The first task that returned true is the current task. At the end of the turn, sleeps count
 * down by one. Tasks cleared during a turn (the plug-in stopped) end it at once.
 */
public class TaskManager
{
	private final List<Task> tasks = new ArrayList<>();
	private Task currentTask;
	private int version;

	public void setTasks(Collection<? extends Task> newTasks)
	{
		tasks.clear();
		tasks.addAll(newTasks);
		tasks.sort(Comparator.comparingInt(TaskManager::priority).reversed());
		currentTask = null;
		version++;
	}

	public void clear()
	{
		setTasks(List.of());
	}

	/** The task that acted first in the last turn, or null. */
	public Task getCurrentTask()
	{
		return currentTask;
	}

	/** Runs one turn and returns the new current task (or null). */
	public Task tick()
	{
		int turnVersion = version;
		List<Task> turn = List.copyOf(tasks);
		Task first = null;
		for (Task task : turn)
		{
			if (task.sleeping())
			{
				continue;
			}
			boolean acted = task.run();
			if (version != turnVersion)
			{
				return currentTask;
			}
			if (acted && first == null)
			{
				first = task;
			}
			if (acted && isBlocking(task))
			{
				break;
			}
		}
		turn.forEach(Task::endTurn);
		currentTask = first;
		return first;
	}

	private static int priority(Task task)
	{
		TaskDescriptor d = task.getDescriptor();
		return d == null ? 0 : d.priority();
	}

	private static boolean isBlocking(Task task)
	{
		TaskDescriptor d = task.getDescriptor();
		return d != null && d.blocking();
	}
}
