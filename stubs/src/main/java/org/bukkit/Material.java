// Stand-in for the Bukkit API: the few item types the plug-in and a run need.
package org.bukkit;

public enum Material {
	AIR, BOOK, ENCHANTED_BOOK, BOW, DIAMOND_SWORD, DIAMOND_HELMET, DIAMOND_CHESTPLATE
}
