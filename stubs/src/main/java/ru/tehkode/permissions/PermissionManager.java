// Stand-in for the PermissionsEx plug-in: its users and groups, made on first use.
package ru.tehkode.permissions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class PermissionManager {
	private final Map<String, PermissionUser> users = new HashMap<String, PermissionUser>();
	private final Map<String, PermissionGroup> groups = new HashMap<String, PermissionGroup>();

	public PermissionUser getUser(Player player) {
		if (!users.containsKey(player.getName())) users.put(player.getName(), new PermissionUser());
		return users.get(player.getName());
	}

	public PermissionGroup getGroup(String name) {
		if (!groups.containsKey(name)) groups.put(name, new PermissionGroup(name));
		return groups.get(name);
	}

	/**
	 * Ignores the player's world, which PermissionsEx also weighs when checking a node.
	 */
	public boolean has(Player player, String permission) {
		return getUser(player).has(permission);
	}
}
