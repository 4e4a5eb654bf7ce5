// Stand-in for the PermissionsEx plug-in.
package ru.tehkode.permissions;

public class PermissionGroup extends PermissionEntity {
	private final String name;

	public PermissionGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
