// Stand-in for the bPermissions plug-in.
package de.bananaco.bpermissions.api;

public enum CalculableType {
	USER, GROUP
}
