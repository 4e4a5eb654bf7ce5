// Stand-in for the Bukkit API: an item's meta, which holds nothing here but for enchanted books.
package org.bukkit.inventory.meta;

public class ItemMeta {
}
