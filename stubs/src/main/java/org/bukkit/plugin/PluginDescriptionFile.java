// Stand-in for the Bukkit API: a plug-in's name and the commands its plugin.yml declares.
package org.bukkit.plugin;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class PluginDescriptionFile {
	private final String name;
	private final Set<String> commands;

	public PluginDescriptionFile(Map<String, ?> yml) {
		this.name = (String) yml.get("name");
		Map<?, ?> commands = (Map<?, ?>) yml.get("commands");
		this.commands = commands == null ? Collections.<String>emptySet() : (Set<String>) commands.keySet();
	}

	public String getName() {
		return name;
	}

	public Set<String> getCommands() {
		return commands;
	}
}
