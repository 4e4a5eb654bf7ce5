// Stand-in for the Bukkit server: it holds the plug-ins of one plugins/ folder and nothing else.
package org.bukkit;

import java.io.File;

import org.bukkit.plugin.PluginManager;

public class Server {
	private final PluginManager pluginManager;

	public Server(File pluginFolder) {
		this.pluginManager = new PluginManager(this, pluginFolder);
		Bukkit.setServer(this);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
