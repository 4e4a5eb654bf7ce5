// Stand-in for the Bukkit API: loads, holds and enables the server's plug-ins and calls their
// event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private final Server server;
	private final File pluginFolder;
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<Map.Entry<Method, Listener>>();

	public PluginManager(Server server, File pluginFolder) {
		this.server = server;
		this.pluginFolder = pluginFolder;
	}

	/** Loads and enables the plug-in whose plugin.yml is on the classpath. */
	public JavaPlugin loadPlugin() throws ReflectiveOperationException {
		Map<String, Object> yml = new Yaml().load(PluginManager.class.getResourceAsStream("/plugin.yml"));
		return loadPlugin((JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance(), yml);
	}

	/** Hands the plug-in this server, its description and its data folder plugins/<name>, then enables it. */
	public <T extends JavaPlugin> T loadPlugin(T plugin, Map<String, ?> yml) {
		PluginDescriptionFile description = new PluginDescriptionFile(yml);
		pluginFolder.mkdirs();
		plugin.init(server, description, new File(pluginFolder, description.getName()));
		plugins.put(description.getName(), plugin);
		enablePlugin(plugin);
		return plugin;
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(true);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new SimpleEntry<Method, Listener>(method, listener));
		handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
	}

	/** Calls the handlers in priority order; ignoreCancelled ones skip an event already cancelled. */
	public void callEvent(Event event) {
		for (Map.Entry<Method, Listener> handler : handlers) {
			Method method = handler.getKey();
			boolean skip = method.getAnnotation(EventHandler.class).ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled();
			if (!skip && method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler.getValue(), event);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
