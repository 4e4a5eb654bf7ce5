// Stand-in for the PermissionsEx plug-in.
package ru.tehkode.permissions;

public class PermissionUser extends PermissionEntity {
}
