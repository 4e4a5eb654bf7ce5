// Stand-in for the Bukkit API: a player with granted permission nodes, who keeps the messages sent
// to it so that they can be read.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Unlike Bukkit, where Player is an interface and an op also holds nodes that default to ops,
 * hasPermission here answers only from nodes added through addPermission, whatever isOp returns.
 */
public class Player implements LivingEntity, CommandSender {
	private final String name;
	private final World world;
	private final Set<String> permissions = new HashSet<String>();
	private final List<String> messages = new ArrayList<String>();
	private final PlayerInventory inventory = new PlayerInventory();
	private ItemStack itemInHand = new ItemStack(Material.AIR);
	private boolean op;
	private double health = 20;

	public Player(String name, World world) {
		this.name = name;
		this.world = world;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	@Override
	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
	}

	public List<String> getMessages() {
		return messages;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		this.itemInHand = item == null ? new ItemStack(Material.AIR) : item;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public void damage(double amount, Entity source) {
		health = Math.max(0, health - amount);
	}

	@Override
	public double getHealth() {
		return health;
	}
}
