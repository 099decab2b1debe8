// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delivers posted events to the @Subscribe methods (of the class and its superclasses, private
 * ones included) of registered objects, in registration order. An exception thrown by a
 * subscriber is logged, and the event goes on to the next subscriber; an Error reaches the poster.
 */
public class EventBus
{
	private static final Logger log = LoggerFactory.getLogger(EventBus.class);

	private static final class Subscriber
	{
		final Object target;
		final Method method;

		Subscriber(Object target, Method method)
		{
			this.target = target;
			this.method = method;
		}
	}

	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

	/** Registering an object twice has no further effect. */
	public synchronized void register(Object target)
	{
		if (subscribers.stream().anyMatch(s -> s.target == target))
		{
			return;
		}
		Set<String> seen = new HashSet<>();
		List<Subscriber> found = new ArrayList<>();
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass())
		{
			for (Method m : c.getDeclaredMethods())
			{
				if (!m.isAnnotationPresent(Subscribe.class) || m.getParameterCount() != 1)
				{
					continue;
				}
				// an overridden method is called once, through the override
				String signature = m.getName() + m.getParameterTypes()[0].getName();
				if (!Modifier.isPrivate(m.getModifiers()) && !seen.add(signature))
				{
					continue;
				}
				m.setAccessible(true);
				found.add(new Subscriber(target, m));
			}
		}
		subscribers.addAll(found);
	}

	public synchronized void unregister(Object target)
	{
		subscribers.removeIf(s -> s.target == target);
	}

	public void post(Object event)
	{
		// Delivered in registration order only; RuneLite orders subscribers by the priority given
		// in @Subscribe, which this stub lacks.
		for (Subscriber s : subscribers)
		{
			// skip those unregistered by an earlier subscriber during this post
			if (!s.method.getParameterTypes()[0].isAssignableFrom(event.getClass()) || !subscribers.contains(s))
			{
				continue;
			}
			try
			{
				s.method.invoke(s.target, event);
			}
			catch (InvocationTargetException e)
			{
				if (e.getCause() instanceof Error)
				{
					throw (Error) e.getCause();
				}
				log.warn("Uncaught exception in event subscriber", e.getCause());
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}
}
