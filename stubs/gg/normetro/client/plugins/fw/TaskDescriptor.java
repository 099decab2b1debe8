// Stand-in for the host client's API: only the members this plug-in calls.
package gg.normetro.client.plugins.fw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a Task: higher priority runs first; a blocking task that acted ends the turn;
 * register puts the task on the event bus while the plug-in runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskDescriptor
{
	String name();

	int priority();

	boolean blocking() default false;

	boolean register() default false;
}
