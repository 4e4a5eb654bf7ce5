// Stand-in for the Bukkit API: only the four armor slots.
package org.bukkit.inventory;

public class PlayerInventory {
	private ItemStack[] armor = new ItemStack[4];

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void setArmorContents(ItemStack[] items) {
		armor = items.clone();
	}
}
