// Stand-in for the bPermissions plug-in: a plain replacement that the stand-in server can hold. It
// keeps the nodes and groups of users and groups, per world, under "world/TYPE/name".
package de.bananaco.bpermissions.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

public class BPermissionsPlugin extends JavaPlugin {
	final Map<String, Set<String>> permissions = new HashMap<String, Set<String>>();
	final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();
}
