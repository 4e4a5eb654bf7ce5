// Stand-in for the Bukkit API: the chat colours the plug-in uses, as the game's colour codes.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), YELLOW('e'), WHITE('f'), GOLD('6'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
