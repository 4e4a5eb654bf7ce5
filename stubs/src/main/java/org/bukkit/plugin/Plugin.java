// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Declares only part of Bukkit's Plugin methods.
 */
public interface Plugin {
	Server getServer();

	PluginDescriptionFile getDescription();

	File getDataFolder();

	Logger getLogger();

	boolean isEnabled();

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
