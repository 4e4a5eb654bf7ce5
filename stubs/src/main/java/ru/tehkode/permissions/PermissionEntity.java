// Stand-in for the PermissionsEx plug-in: a user or group with its own nodes and the groups it
// belongs to, which pass their nodes on.
package ru.tehkode.permissions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class PermissionEntity {
	private final Set<String> permissions = new HashSet<String>();
	private final List<PermissionGroup> groups = new ArrayList<PermissionGroup>();

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	/** For a user, joins the group; for a group, inherits from it. */
	public void addGroup(PermissionGroup group) {
		groups.add(group);
	}

	public boolean has(String permission) {
		if (permissions.contains(permission)) return true;
		for (PermissionGroup group : groups)
			if (group.has(permission)) return true;
		return false;
	}

	/** With checkInheritance, a group reached through another group's parents counts too. */
	public boolean inGroup(String name, boolean checkInheritance) {
		for (PermissionGroup group : groups)
			if (group.getName().equals(name) || checkInheritance && group.inGroup(name, true)) return true;
		return false;
	}
}
