// Stand-in for the server's console: loads the plug-in with one op player, who holds the item the
// first argument names, runs each line of standard input as that player's command, and prints the
// messages the player gets and then the held item.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		Player player = new Player("Player", new World("world"));
		player.setOp(true);
		if (args.length > 0) player.setItemInHand(new ItemStack(Material.valueOf(args[0].toUpperCase())));
		JavaPlugin plugin = server.getPluginManager().loadPlugin();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = input.readLine()) != null;) {
			String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
			PluginCommand command = plugin.getCommand(words[0]);
			if (command == null) System.out.println("Unknown command: " + words[0]);
			else command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
			for (String message : player.getMessages()) System.out.println(message.replaceAll("\u00a7.", ""));
			player.getMessages().clear();
			ItemStack item = player.getItemInHand();
			ItemMeta meta = item.getItemMeta();
			System.out.println("Holding " + item.getType() + ", enchantments " + item.getEnchantments()
				+ (meta instanceof EnchantmentStorageMeta ? ", stored " + ((EnchantmentStorageMeta) meta).getStoredEnchants() : ""));
		}
	}
}
