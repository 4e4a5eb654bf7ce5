// Stand-in for the Bukkit API: the meta of an enchanted book. Stored levels are never capped here.
package org.bukkit.inventory.meta;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {
	private final Map<Enchantment, Integer> stored;

	public EnchantmentStorageMeta(Map<Enchantment, Integer> stored) {
		this.stored = new LinkedHashMap<Enchantment, Integer>(stored);
	}

	public Map<Enchantment, Integer> getStoredEnchants() {
		return Collections.unmodifiableMap(new LinkedHashMap<Enchantment, Integer>(stored));
	}

	/** True when the stored level changed. */
	public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
		return !Integer.valueOf(level).equals(stored.put(enchantment, level));
	}

	/** True when the book stored it. */
	public boolean removeStoredEnchant(Enchantment enchantment) {
		return stored.remove(enchantment) != null;
	}
}
