// Stand-in for the host client's API: only the members this plug-in calls.
package net.runelite.client.config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Config values in memory, by group and key ("group.key"; null parts allowed). RuneScape-profile
 * values are kept per profile key. Reads convert the stored value to the asked type: String,
 * int, long, boolean, double (or their boxes), enums by name, or any type the value already is.
 * A missing or unconvertible value reads null, for a primitive type too.
 */
public class ConfigManager
{
	/**
	 * Kept only in memory; RuneLite's ConfigManager also saves values to disk.
	 */
	private final Map<String, Object> values = new HashMap<>();
	private final Map<String, Map<String, Object>> profiles = new HashMap<>();
	private String rsProfileKey = "rsprofile.default";

	private static String key(String group, String key)
	{
		return String.valueOf(group) + "." + String.valueOf(key);
	}

	private Map<String, Object> profile(String profileKey)
	{
		return profiles.computeIfAbsent(String.valueOf(profileKey), k -> new HashMap<>());
	}

	public String getRSProfileKey()
	{
		return rsProfileKey;
	}

	public void setRSProfileKey(String rsProfileKey)
	{
		this.rsProfileKey = rsProfileKey;
	}

	public void setConfiguration(String group, String key, Object value)
	{
		// No ConfigChanged is posted here, while RuneLite's ConfigManager posts one to the event
		// bus when a value changes.
		values.put(key(group, key), value);
	}

	public <T> T getConfiguration(String group, String key, Type type)
	{
		return convert(values.get(key(group, key)), type);
	}

	/** Reads the value stored for the given RuneScape profile. */
	public String getConfiguration(String group, String profileKey, String key)
	{
		return getConfiguration(group, profileKey, key, String.class);
	}

	public <T> T getConfiguration(String group, String profileKey, String key, Type type)
	{
		return convert(profile(profileKey).get(key(group, key)), type);
	}

	public void setRSProfileConfiguration(String group, String key, Object value)
	{
		profile(rsProfileKey).put(key(group, key), value);
	}

	public String getRSProfileConfiguration(String group, String key)
	{
		return getConfiguration(group, rsProfileKey, key);
	}

	public <T> T getRSProfileConfiguration(String group, String key, Type type)
	{
		return getConfiguration(group, rsProfileKey, key, type);
	}

	public void unsetRSProfileConfiguration(String group, String key)
	{
		profile(rsProfileKey).remove(key(group, key));
	}

	/**
	 * A proxy answering each method with the value stored under the interface's @ConfigGroup
	 * (else its simple name lower-cased) and the method's @ConfigItem keyName (else its name),
	 * or, when nothing is stored or the stored value does not convert, with the interface's
	 * default method.
	 */
	public <T> T getConfig(Class<T> iface)
	{
		ConfigGroup annotation = iface.getAnnotation(ConfigGroup.class);
		String group = annotation != null ? annotation.value() : iface.getSimpleName().toLowerCase();
		InvocationHandler handler = (proxy, method, args) ->
		{
			if (method.getDeclaringClass() == Object.class)
			{
				return objectMethod(proxy, method, args, group);
			}
			ConfigItem item = method.getAnnotation(ConfigItem.class);
			String key = key(group, item != null ? item.keyName() : method.getName());
			Object value = convert(values.get(key), method.getGenericReturnType());
			if (value != null || !method.isDefault())
			{
				return value;
			}
			return InvocationHandler.invokeDefault(proxy, method, args);
		};
		return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, handler));
	}

	private static Object objectMethod(Object proxy, Method method, Object[] args, String group)
	{
		switch (method.getName())
		{
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				return "Config(" + group + ")";
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static <T> T convert(Object value, Type type)
	{
		if (!(type instanceof Class))
		{
			return (T) value;
		}
		Class<?> c = (Class<?>) type;
		Class<?> box = c == int.class ? Integer.class : c == long.class ? Long.class
			: c == boolean.class ? Boolean.class : c == double.class ? Double.class : c;
		Object result = null;
		if (value != null && box.isInstance(value))
		{
			result = value;
		}
		else if (value != null)
		{
			String s = String.valueOf(value);
			try
			{
				if (box == String.class)
				{
					result = s;
				}
				else if (box == Integer.class)
				{
					result = Integer.parseInt(s);
				}
				else if (box == Long.class)
				{
					result = Long.parseLong(s);
				}
				else if (box == Double.class)
				{
					result = Double.parseDouble(s);
				}
				else if (box == Boolean.class)
				{
					result = Boolean.parseBoolean(s);
				}
				else if (box.isEnum())
				{
					result = Enum.valueOf((Class) box, s);
				}
			}
			catch (IllegalArgumentException e)
			{
				result = null;
			}
		}
		return (T) result;
	}
}
