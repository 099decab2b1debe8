// Stand-in for the host client's API: only the members this plug-in calls.
package gg.normetro.client.plugins;

import com.google.inject.Binder;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Module;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.client.plugins.fw.TaskManager;
import java.util.ArrayList;
import java.util.List;
import net.runelite.client.eventbus.EventBus;

/**
 * A plug-in made of tasks. It is also a Guice module (its @Provides methods count). startUp()
 * creates the tasks() through the injector, puts those with register = true on the event bus,
 * fills the manager, registers the plug-in itself, then calls onStart(). getManager() always
 * returns the same TaskManager, filled by startUp() and emptied by shutDown().
 */
public abstract class SquirePlugin implements Module
{
	@Inject
	private Injector injector;

	@Inject
	private EventBus eventBus;

	private final TaskManager manager = new TaskManager();
	private final List<Task> registered = new ArrayList<>();
	private boolean started;

	protected abstract Class<?>[] tasks();

	protected void onStart()
	{
	}

	protected void onStop()
	{
	}

	@Override
	public void configure(Binder binder)
	{
	}

	public void startUp()
	{
		List<Task> created = new ArrayList<>();
		for (Class<?> type : tasks())
		{
			Task task = (Task) injector.getInstance(type);
			created.add(task);
			TaskDescriptor descriptor = task.getDescriptor();
			if (descriptor != null && descriptor.register())
			{
				eventBus.register(task);
				registered.add(task);
			}
		}
		manager.setTasks(created);
		eventBus.register(this);
		started = true;
		onStart();
	}

	public void shutDown()
	{
		onStop();
		registered.forEach(eventBus::unregister);
		registered.clear();
		eventBus.unregister(this);
		manager.clear();
		started = false;
	}

	/** Stops the plug-in (shutDown) if it is started. */
	public void forceStop()
	{
		if (started)
		{
			shutDown();
		}
	}

	public TaskManager getManager()
	{
		return manager;
	}
}
