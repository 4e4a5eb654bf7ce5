// Stand-in for the Bukkit API: a command that plugin.yml declares, handed to its plug-in.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private final Plugin owner;
	private TabCompleter completer;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.owner = owner;
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		return owner.onCommand(sender, this, label, args);
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return completer.onTabComplete(sender, this, alias, args);
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}
}
