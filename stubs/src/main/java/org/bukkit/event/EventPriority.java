// Stand-in for the Bukkit API: handlers are called from the first of these to the last.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
