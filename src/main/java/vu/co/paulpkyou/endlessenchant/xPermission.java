/*
 * Chooses one permission backend at construction and answers permission and group checks through
 * it. PermissionsEx, GroupManager and bPermissions are probed in that order, and only the first
 * one installed is recorded, so the if-else chains in the check methods test exactly one backend.
 * With none installed, checks fall back to the server's operator flag and Bukkit permissions.
 */
package vu.co.paulpkyou.endlessenchant;

import de.bananaco.bpermissions.api.ApiLayer;
import de.bananaco.bpermissions.api.CalculableType;

import java.util.logging.Logger;

import org.anjocaido.groupmanager.GroupManager;
import org.anjocaido.groupmanager.dataholder.worlds.WorldsHolder;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class xPermission {
	
	private PermissionManager permissionsEx = null;
	private WorldsHolder groupManager = null;
	private boolean bPermissions = false;
	
	public xPermission(Plugin plugin) {
		Logger logger = plugin.getLogger();
		for(String permissionPluginName : new String[]{"PermissionsEx", "GroupManager", "bPermissions"}) {
			Plugin permissionPlugin = Bukkit.getPluginManager().getPlugin(permissionPluginName);
			if(permissionPlugin != null) {
				if(permissionPluginName == "PermissionsEx") {
					permissionsEx = PermissionsEx.getPermissionManager();
				}
				if(permissionPluginName == "GroupManager") {
					groupManager = ((GroupManager)permissionPlugin).getWorldsHolder();
				}
				if(permissionPluginName == "bPermissions") {
					bPermissions = true;
				}
				// A detected backend that is not yet enabled is enabled here, before this plugin
				// relies on it.
				if(!permissionPlugin.isEnabled()) {
					plugin.getServer().getPluginManager().enablePlugin(permissionPlugin);
				}
				logger.info("Permission plugin detected, using " + permissionPluginName + ".");
				// Returning stops the probe, so a later backend is ignored even when it is
				// installed.
				return;
			}
		}
		logger.info("Permission plugin not detected, defaulting to OP.");
	}
	
	public boolean hasPermissions(Player player, String node) {
		if(permissionsEx != null) {
			return permissionsEx.has(player, node);
		}else if(groupManager != null) {
			return groupManager.getWorldPermissions(player.getWorld().getName()).has(player, node);
		}else if(bPermissions) {
			return ApiLayer.hasPermission(player.getWorld().getName(), CalculableType.USER, player.getName(), node);
		}else{
			// Without a backend, an operator passes every node and other players pass only the
			// nodes Bukkit grants.
			if(!player.isOp() && !player.hasPermission(node)) {
				return false;
			}else{
				return true;
			}
		}
	}
	
	public boolean hasGroup(Player player, String group) {
		if(permissionsEx != null) {
			return permissionsEx.getUser(player).inGroup(group, true);
		}else if(groupManager != null) {
			return groupManager.getWorldPermissions(player.getWorld().getName()).inGroup(player.getName(), group);
		}else if(bPermissions) {
			// True when the user has the group directly or through the recursive lookup.
			if(!ApiLayer.hasGroup(player.getWorld().getName(), CalculableType.USER, player.getName(), group) && !ApiLayer.hasGroupRecursive(player.getWorld().getName(), CalculableType.USER, player.getName(), group)) {
				return false;
			}else{
				return true;
			}
		}else{
			// Without a backend, group membership comes down to being an operator.
			return player.isOp();
		}
	}
}
