// Stand-in for the GroupManager plug-in: each world's users and groups, made on first use.
package org.anjocaido.groupmanager.dataholder.worlds;

import java.util.HashMap;
import java.util.Map;

public class WorldsHolder {
	private final Map<String, WorldPermissions> worlds = new HashMap<String, WorldPermissions>();

	public WorldPermissions getWorldPermissions(String worldName) {
		if (!worlds.containsKey(worldName)) worlds.put(worldName, new WorldPermissions());
		return worlds.get(worldName);
	}
}
