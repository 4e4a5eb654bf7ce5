// Stand-in for the Bukkit API: an item with its applied enchantments, at any level, and the
// enchantments an enchanted book stores.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();
	private Map<Enchantment, Integer> storedEnchantments = Collections.emptyMap();
	private Material type;

	public ItemStack(Material type) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	/** A copy: changing the item does not change a map already handed out. */
	public Map<Enchantment, Integer> getEnchantments() {
		return Collections.unmodifiableMap(new LinkedHashMap<Enchantment, Integer>(enchantments));
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	/** The level removed, or 0 when the item did not have it. */
	public int removeEnchantment(Enchantment enchantment) {
		Integer level = enchantments.remove(enchantment);
		return level == null ? 0 : level;
	}

	/** A copy, which setItemMeta applies; null for AIR. */
	public ItemMeta getItemMeta() {
		if (type == Material.AIR) return null;
		return type == Material.ENCHANTED_BOOK ? new EnchantmentStorageMeta(storedEnchantments) : new ItemMeta();
	}

	public boolean setItemMeta(ItemMeta meta) {
		storedEnchantments = meta instanceof EnchantmentStorageMeta ? ((EnchantmentStorageMeta) meta).getStoredEnchants() : Collections.<Enchantment, Integer>emptyMap();
		return true;
	}
}
