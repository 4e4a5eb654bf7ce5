// Stand-in for the Bukkit API: the base of a plug-in, which the plug-in manager sets up.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private boolean enabled;

	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		for (String name : description.getCommands()) commands.put(name, new PluginCommand(name, this));
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	@Override
	public Logger getLogger() {
		// A plain logger named after the plug-in, unlike Bukkit's, whose plug-in logger prefixes
		// each message.
		return Logger.getLogger(description.getName());
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/** Calls onEnable when the plug-in turns enabled. */
	public void setEnabled(boolean enabled) {
		if (enabled && !this.enabled) {
			this.enabled = true;
			onEnable();
		}
		// Turning the plug-in off calls nothing here, unlike Bukkit, which calls onDisable.
		this.enabled = enabled;
	}

	/** Null for a command that plugin.yml doesn't declare. */
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public void onEnable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
