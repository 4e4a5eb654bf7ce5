// Stand-in for the bPermissions plug-in: answers from what the bPermissions plug-in that the server
// holds was granted. A group passes its nodes and its own groups on.
package de.bananaco.bpermissions.api;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;

public class ApiLayer {
	private static Set<String> get(boolean permissions, String world, CalculableType type, String name) {
		BPermissionsPlugin plugin = (BPermissionsPlugin) Bukkit.getPluginManager().getPlugin("bPermissions");
		Map<String, Set<String>> map = permissions ? plugin.permissions : plugin.groups;
		String key = world + "/" + type + "/" + name;
		if (!map.containsKey(key)) map.put(key, new HashSet<String>());
		return map.get(key);
	}

	public static void addPermission(String world, CalculableType type, String name, String node) {
		get(true, world, type, name).add(node);
	}

	public static void addGroup(String world, CalculableType type, String name, String group) {
		get(false, world, type, name).add(group);
	}

	public static boolean hasPermission(String world, CalculableType type, String name, String node) {
		if (get(true, world, type, name).contains(node)) return true;
		for (String group : get(false, world, type, name))
			if (hasPermission(world, CalculableType.GROUP, group, node)) return true;
		return false;
	}

	public static boolean hasGroup(String world, CalculableType type, String name, String group) {
		return get(false, world, type, name).contains(group);
	}

	/** Also true for a group reached only through the groups of the user's groups. */
	public static boolean hasGroupRecursive(String world, CalculableType type, String name, String group) {
		for (String parent : get(false, world, type, name))
			if (parent.equals(group) || hasGroupRecursive(world, CalculableType.GROUP, parent, group)) return true;
		return false;
	}
}
