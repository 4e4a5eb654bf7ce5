// Stand-in for the PermissionsEx plug-in: a plain replacement that the stand-in server can hold.
package ru.tehkode.permissions.bukkit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;

public class PermissionsEx extends JavaPlugin {
	private final PermissionManager permissionManager = new PermissionManager();

	/** The manager of the PermissionsEx plug-in that the server holds. */
	public static PermissionManager getPermissionManager() {
		return ((PermissionsEx) Bukkit.getPluginManager().getPlugin("PermissionsEx")).permissionManager;
	}
}
