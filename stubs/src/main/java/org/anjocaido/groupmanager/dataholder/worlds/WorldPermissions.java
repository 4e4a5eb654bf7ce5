// Stand-in for the GroupManager plug-in: one world's nodes of users and groups (one namespace here),
// each user's group and each group's parent, which passes its nodes on.
package org.anjocaido.groupmanager.dataholder.worlds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;

public class WorldPermissions {
	private final Map<String, Set<String>> nodes = new HashMap<String, Set<String>>();
	private final Map<String, String> groups = new HashMap<String, String>();

	public void addPermission(String name, String node) {
		if (!nodes.containsKey(name)) nodes.put(name, new HashSet<String>());
		nodes.get(name).add(node);
	}

	/** A user's group, or a group's parent. */
	public void setGroup(String name, String group) {
		groups.put(name, group);
	}

	public boolean has(Player player, String node) {
		return has(player.getName(), node);
	}

	private boolean has(String name, String node) {
		return name != null && (nodes.containsKey(name) && nodes.get(name).contains(node) || has(groups.get(name), node));
	}

	/** True for the user's group and every parent above it. */
	public boolean inGroup(String name, String group) {
		String parent = groups.get(name);
		return parent != null && (parent.equals(group) || inGroup(parent, group));
	}
}
