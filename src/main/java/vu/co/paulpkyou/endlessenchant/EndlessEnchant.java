/*
 * Implements a Bukkit plugin that lets players add or remove enchantments at any level on the item
 * in their hand, and list the enchantments the server knows. onEnable must run first: it builds
 * the JSON-backed settings holder and the permission helper, then either saves each static default
 * or replaces it with the stored value. onCommand reads those static messages and limits and then
 * calls getEnchantment, addEnchantment and removeEnchantment on the held item. A separate
 * arrow-damage listener resets armour enchantment levels that isNegativeLevel flags to 1. It also
 * cancels arrow hits from a bow holding such a level.
 */
package vu.co.paulpkyou.endlessenchant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class EndlessEnchant extends JavaPlugin implements Listener, TabCompleter
{
	/**
	 * Both helpers are static and assigned only in onEnable, so any command or event handled
	 * before enabling would see them as null.
	 */
	private static xConfiguration xConfiguration;
	private static xPermission xPermission;
	
	/**
	 * Default tips, replaced wholesale by the stored list when the settings already contain
	 * TIP_MESSAGES; getRandomTip picks from whichever array is current.
	 */
	private static String[] TIP_MESSAGES = new String[]{
		"You can use the word 'All' for the enchantment name.",
		"You can use the enchantment name or ID.",
		"You can enchant a book to get an enchanted book.",
		"You can use negative enchantment values."};
	private static boolean SHOW_TIP_MESSAGES = true;
	/**
	 * Upper level a player may request without the bypass permission; the check in onCommand
	 * applies only when this is above 0, so 0 or a negative value removes the cap.
	 */
	private static int ENCHANTMENT_MAX_LEVEL = 10;
	
	/**
	 * Message templates whose {COUNT}, {ITEM}, {ENCHANTMENT}, {LEVEL} and {S} placeholders are
	 * replaced case-insensitively in onCommand before handleFormat adds the prefix.
	 */
	private static String COMMAND_ADD_ALL =			"Added {COUNT} enchantments to \"{ITEM}\".";
	private static String COMMAND_ADD =				"Added \"{ENCHANTMENT}\" (x{LEVEL}) to \"{ITEM}\".";
	private static String COMMAND_REMOVE_ALL =		"Removed {COUNT} enchantment{S} from \"{ITEM}\".";
	private static String COMMAND_REMOVE =			"Removed \"{ENCHANTMENT}\" from \"{ITEM}\".";
	
	private static String COMMAND_ADD_DESCRIPTION =		"Adds an enchantment.";
	private static String COMMAND_REMOVE_DESCRIPTION =	"Removes an enchantment.";
	private static String COMMAND_LIST_DESCRIPTION =	"Lists all enchantments.";
	
	private static String ERROR_NO_ITEM =						"You must be holding an item.";
	private static String ERROR_NO_ENCHANTMENT =				"You must specify an enchantment.";
	private static String ERROR_NO_LEVEL =						"You must specify an enchantment level.";
	private static String ERROR_NO_PERMISSION =					"You do not have permission to do this.";
	private static String ERROR_NO_PERMISSION_LEVEL =			"You don't have permission to go over level {MAX}.";
	private static String ERROR_INVALID_ENCHANTMENT =			"Could not parse specified enchantment.";
	private static String ERROR_INVALID_LEVEL =					"Could not parse specified enchantment level.";

	@Override
	public void onEnable()
	{
		// The helper must exist before any hasConfiguration call below; the trailing strings
		// become the header written at the top of the settings file.
		xConfiguration = new xConfiguration(this, "configuration", "",
			"# This configuration uses JSON (JavaScript Object Notation).",
			"# Before you change anything, please take the time to learn how to do it properly.",
			"#",
			"# If you break something, you can just delete this configuration file and",
			"# a new one will be created when the plugin is reloaded.",
			""
		);
		
		xPermission = new xPermission(this);
		
		// Each key follows the same rule: if it is missing, the current default is written out;
		// otherwise the stored value overrides the static field. Stored tips arrive as an
		// ArrayList and are copied into the array that getRandomTip indexes.
		if (!xConfiguration.hasConfiguration("TIP_MESSAGES")) xConfiguration.setConfiguration("TIP_MESSAGES", TIP_MESSAGES);
		else { ArrayList<String> TIPs = xConfiguration.getConfiguration("TIP_MESSAGES").getValue(ArrayList.class); TIP_MESSAGES = TIPs.toArray(new String[TIPs.size()]); }
		
		if (!xConfiguration.hasConfiguration("SHOW_TIP_MESSAGES")) xConfiguration.setConfiguration("SHOW_TIP_MESSAGES", SHOW_TIP_MESSAGES);
		else SHOW_TIP_MESSAGES = xConfiguration.getConfiguration("SHOW_TIP_MESSAGES").getValue(Boolean.class);
		
		if (!xConfiguration.hasConfiguration("ENCHANTMENT_MAX_LEVEL")) xConfiguration.setConfiguration("ENCHANTMENT_MAX_LEVEL", ENCHANTMENT_MAX_LEVEL);
		else ENCHANTMENT_MAX_LEVEL = xConfiguration.getConfiguration("ENCHANTMENT_MAX_LEVEL").getValue(Integer.class);
		
		if (!xConfiguration.hasConfiguration("COMMAND_ADD_ALL")) xConfiguration.setConfiguration("COMMAND_ADD_ALL", COMMAND_ADD_ALL);
		else COMMAND_ADD_ALL = xConfiguration.getConfiguration("COMMAND_ADD_ALL").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("COMMAND_ADD")) xConfiguration.setConfiguration("COMMAND_ADD", COMMAND_ADD);
		else COMMAND_ADD = xConfiguration.getConfiguration("COMMAND_ADD").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("COMMAND_REMOVE_ALL")) xConfiguration.setConfiguration("COMMAND_REMOVE_ALL", COMMAND_REMOVE_ALL);
		else COMMAND_REMOVE_ALL = xConfiguration.getConfiguration("COMMAND_REMOVE_ALL").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("COMMAND_REMOVE")) xConfiguration.setConfiguration("COMMAND_REMOVE", COMMAND_REMOVE);
		else COMMAND_REMOVE = xConfiguration.getConfiguration("COMMAND_REMOVE").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("COMMAND_ADD_DESCRIPTION")) xConfiguration.setConfiguration("COMMAND_ADD_DESCRIPTION", COMMAND_ADD_DESCRIPTION);
		else COMMAND_ADD_DESCRIPTION = xConfiguration.getConfiguration("COMMAND_ADD_DESCRIPTION").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("COMMAND_REMOVE_DESCRIPTION")) xConfiguration.setConfiguration("COMMAND_REMOVE_DESCRIPTION", COMMAND_REMOVE_DESCRIPTION);
		else COMMAND_REMOVE_DESCRIPTION = xConfiguration.getConfiguration("COMMAND_REMOVE_DESCRIPTION").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("COMMAND_LIST_DESCRIPTION")) xConfiguration.setConfiguration("COMMAND_LIST_DESCRIPTION", COMMAND_LIST_DESCRIPTION);
		else COMMAND_LIST_DESCRIPTION = xConfiguration.getConfiguration("COMMAND_LIST_DESCRIPTION").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("ERROR_NO_ITEM")) xConfiguration.setConfiguration("ERROR_NO_ITEM", ERROR_NO_ITEM);
		else ERROR_NO_ITEM = xConfiguration.getConfiguration("ERROR_NO_ITEM").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("ERROR_NO_ENCHANTMENT")) xConfiguration.setConfiguration("ERROR_NO_ENCHANTMENT", ERROR_NO_ENCHANTMENT);
		else ERROR_NO_ENCHANTMENT = xConfiguration.getConfiguration("ERROR_NO_ENCHANTMENT").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("ERROR_NO_LEVEL")) xConfiguration.setConfiguration("ERROR_NO_LEVEL", ERROR_NO_LEVEL);
		else ERROR_NO_LEVEL = xConfiguration.getConfiguration("ERROR_NO_LEVEL").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("ERROR_NO_PERMISSION")) xConfiguration.setConfiguration("ERROR_NO_PERMISSION", ERROR_NO_PERMISSION);
		else ERROR_NO_PERMISSION = xConfiguration.getConfiguration("ERROR_NO_PERMISSION").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("ERROR_NO_PERMISSION_LEVEL")) xConfiguration.setConfiguration("ERROR_NO_PERMISSION_LEVEL", ERROR_NO_PERMISSION_LEVEL);
		else ERROR_NO_PERMISSION_LEVEL = xConfiguration.getConfiguration("ERROR_NO_PERMISSION_LEVEL").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("ERROR_INVALID_ENCHANTMENT")) xConfiguration.setConfiguration("ERROR_INVALID_ENCHANTMENT", ERROR_INVALID_ENCHANTMENT);
		else ERROR_INVALID_ENCHANTMENT = xConfiguration.getConfiguration("ERROR_INVALID_ENCHANTMENT").getValue(String.class);
		
		if (!xConfiguration.hasConfiguration("ERROR_INVALID_LEVEL")) xConfiguration.setConfiguration("ERROR_INVALID_LEVEL", ERROR_INVALID_LEVEL);
		else ERROR_INVALID_LEVEL = xConfiguration.getConfiguration("ERROR_INVALID_LEVEL").getValue(String.class);
		
		
		// Registers this class both as the tab completer for "ee" and as the listener for the
		// arrow-damage handler.
		getCommand("ee").setTabCompleter(this);
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	/**
	 * Suggests the subcommands whose names start with the typed text, ignoring case; for example
	 * "re" yields "remove". Null or empty text, or a sender that is not a player, yields an empty
	 * list.
	 */
	public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args)
	{
		List<String> append = new ArrayList<String>();
		xCommand parsed = new xCommand(sender, cmd, alias, args);
		
		if (parsed.isFromPlayer())
		{
			String command = parsed.getArgumentsAsLine(1);
			List<String> subcommands = Arrays.asList("add", "remove", "list");
			
			for (String subcommand : subcommands)
			{
				if (command != null && subcommand.toLowerCase().startsWith(command.toLowerCase()) && command.length() > 0)
					append.add(subcommand);
			}
			
			return append;
		}
		
		else return append;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args)
	{
		// Only the "ee" command sent by a player is handled; every other case falls through to
		// return false.
		xCommand parsed = new xCommand(sender, command, commandLabel, args);
		
		if (parsed.getCommand().equalsIgnoreCase("ee") && parsed.isFromPlayer())
		{
			Player player = parsed.getSender(Player.class);
			
			if (player != null)
			{
				// The base permission gates every subcommand, including list and the help screen.
				if (xPermission.hasPermissions(player, "EndlessEnchant.use"))
				{
					String subcommand = parsed.getArgument(1);
					
					// With no first argument the help screen in the else branch is shown instead.
					if (subcommand != null)
					{
						// Listing needs no held item, so it is checked before the item and
						// enchantment arguments are required.
						if (subcommand.equalsIgnoreCase("list"))
						{
							player.sendMessage(ChatColor.GRAY + " >> " + ChatColor.GOLD + "List of Enchantments");
							
							for (Enchantment enc : getValidEnchantments())
								player.sendMessage(ChatColor.YELLOW + " >> " + ChatColor.GREEN + "[" + ChatColor.RED + enc.getId() + ChatColor.GREEN + "]: \"" + ChatColor.YELLOW + enc.getName().toUpperCase().replace(" ", "_") + ChatColor.GREEN + "\"");
							
							player.sendMessage(ChatColor.GRAY + " >> " + ChatColor.GOLD + "End of List");
							return true;
						}
						
						// Returning false after an error also lets Bukkit print the command's
						// usage text.
						if (player.getItemInHand().getType() == Material.AIR)
						{
							player.sendMessage(handleFormat(ERROR_NO_ITEM, true));
							return false;
						}
						
						String enchantment = parsed.getArgument(2);
						
						if (enchantment == null)
						{
							player.sendMessage(handleFormat(ERROR_NO_ENCHANTMENT, true));
							return false;
						}
						
						if (subcommand.equalsIgnoreCase("add"))
						{
							// The level is read twice so the two failures can be told apart: "ee
							// add sharpness abc" reports an invalid level, while "ee add
							// sharpness" reports a missing one.
							Integer level = parsed.getArgument(3, Integer.class);
							
							if (level == null)
							{
								String levelArgument = parsed.getArgument(3);
								
								if (levelArgument != null && !isInteger(levelArgument))
								{
									player.sendMessage(handleFormat(ERROR_INVALID_LEVEL, true));
									return false;
								}
								
								player.sendMessage(handleFormat(ERROR_NO_LEVEL, true));
								return false;
							}
							
							// Example with a cap of 10: level 15 is refused unless the player has
							// the bypass permission, and the message shows "10" in place of {MAX}.
							// Negative levels always pass this check.
							if (ENCHANTMENT_MAX_LEVEL > 0 && level > ENCHANTMENT_MAX_LEVEL && !xPermission.hasPermissions(player, "EndlessEnchant.level.bypass"))
							{
								player.sendMessage(handleFormat(ERROR_NO_PERMISSION_LEVEL.replaceAll("(?i)\\Q{MAX}\\E", ENCHANTMENT_MAX_LEVEL + ""), true));
								return false;
							}
							
							// "all" applies every enchantment from getValidEnchantments at the
							// same level, and the reported count is that array's length.
							if (enchantment.equalsIgnoreCase("all"))
							{
								ItemStack itemstack = player.getItemInHand();
								
								for (Enchantment enc : getValidEnchantments())
									addEnchantment(itemstack, enc, level);
								
								player.sendMessage(handleFormat(COMMAND_ADD_ALL.replaceAll("(?i)\\Q{COUNT}\\E", getValidEnchantments().length + "").replaceAll("(?i)\\Q{ITEM}\\E", itemstack.getType().toString().toUpperCase()), false));
							}
							
							else
							{
								Enchantment enc = getEnchantment(enchantment);
								
								if (enc == null)
								{
									player.sendMessage(handleFormat(ERROR_INVALID_ENCHANTMENT, true));
									return false;
								}
								
								ItemStack itemstack = player.getItemInHand();
								
								addEnchantment(itemstack, enc, level);
								// After a successful add, control skips the remove branch because
								// the subcommand is "add" and reaches return true.
								player.sendMessage(handleFormat(COMMAND_ADD.replaceAll("(?i)\\Q{ENCHANTMENT}\\E", enc.getName().toUpperCase()).replaceAll("(?i)\\Q{LEVEL}\\E", "" + level).replaceAll("(?i)\\Q{ITEM}\\E", itemstack.getType().toString().toUpperCase()), false));
							}
						}
						
						// A subcommand other than add, remove or list ends silently with return
						// true once an item and enchantment argument are present.
						if (subcommand.equalsIgnoreCase("remove"))
						{
							if (enchantment.equalsIgnoreCase("all"))
							{
								ItemStack itemstack = player.getItemInHand();
								// The count is taken before removal because removing empties the
								// map. Enchanted books keep their enchantments in
								// EnchantmentStorageMeta rather than on the stack.
								int count = 0;
								
								if (itemstack.getType() == Material.ENCHANTED_BOOK)
									count = ((EnchantmentStorageMeta) itemstack.getItemMeta()).getStoredEnchants().size();
								
								else count = itemstack.getEnchantments().size();
								
								// Every registered enchantment is tried. An enchanted book becomes
								// a plain BOOK once its last stored enchantment goes, so the
								// message then names BOOK.
								for (Enchantment enc : Enchantment.values()) removeEnchantment(itemstack, enc);
								
								// {S} becomes an empty string for a count of 1 and "s" otherwise,
								// giving "1 enchantment" but "0 enchantments".
								player.sendMessage(handleFormat(COMMAND_REMOVE_ALL.replaceAll("(?i)\\Q{COUNT}\\E", count + "").replaceAll("(?i)\\Q{S}\\E", (count == 1 ? "" : "s")).replaceAll("(?i)\\Q{ITEM}\\E", itemstack.getType().toString().toUpperCase()), false));
								return true;
							}
							
							Enchantment enc = getEnchantment(enchantment);
							
							if (enc == null)
							{
								player.sendMessage(handleFormat(ERROR_INVALID_ENCHANTMENT, true));
								return false;
							}
							
							ItemStack itemstack = player.getItemInHand();
							
							removeEnchantment(itemstack, enc);
							player.sendMessage(handleFormat(COMMAND_REMOVE.replaceAll("(?i)\\Q{ENCHANTMENT}\\E", enc.getName().toUpperCase()).replaceAll("(?i)\\Q{ITEM}\\E", itemstack.getType().toString().toUpperCase()), false));
						}
					}
					
					else
					{
						player.sendMessage(ChatColor.GRAY + " >> " + ChatColor.GOLD + "EndlessEnchant Commands");
						player.sendMessage(ChatColor.YELLOW + " >> " + ChatColor.GREEN + "ee " + ChatColor.RED + "add " + ChatColor.GREEN + "<enchantment> <level>" + ChatColor.YELLOW + " - " + ChatColor.WHITE + COMMAND_ADD_DESCRIPTION);
						player.sendMessage(ChatColor.YELLOW + " >> " + ChatColor.GREEN + "ee " + ChatColor.RED + "remove " + ChatColor.GREEN + "<enchantment>" + ChatColor.YELLOW + " - " + ChatColor.WHITE + COMMAND_REMOVE_DESCRIPTION);
						player.sendMessage(ChatColor.YELLOW + " >> " + ChatColor.GREEN + "ee " + ChatColor.RED + "list" + ChatColor.YELLOW + " - " + ChatColor.WHITE + COMMAND_LIST_DESCRIPTION);
						
						if (SHOW_TIP_MESSAGES) player.sendMessage(ChatColor.GRAY + " >> " + ChatColor.GOLD + "TIP: " + getRandomTip());
					}
					
					return true;
				}
				
				else player.sendMessage(handleFormat(ERROR_NO_PERMISSION, true));
			}
		}
		
		return false;
	}
	
	/**
	 * Runs late at HIGHEST priority and is skipped for events already cancelled by other
	 * listeners.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event)
	{
		if (event.getEntity() instanceof Damageable && event.getDamager() instanceof Arrow)
		{
			Arrow arrow = (Arrow) event.getDamager();
			LivingEntity shooter = arrow.getShooter();
			Damageable target = (Damageable) event.getEntity();
			
			// When a player is hit by an arrow, each armour piece carrying a level that
			// isNegativeLevel flags has that enchantment reset to level 1.
			if (target instanceof Player)
			{
				ItemStack[] contents = ((Player) target).getInventory().getArmorContents();
				boolean modified = false;
				
				for (int index = 0; index < contents.length; index++)
				{
					ItemStack content = contents[index];
					
					if (content != null && content.getType() != Material.AIR)
					{
						Map<Enchantment, Integer> enchantments = content.getEnchantments();
						
						if (!enchantments.isEmpty())
						{
							for (Enchantment enchantment : enchantments.keySet())
							{
								int level = enchantments.get(enchantment);
								
								if (isNegativeLevel(level))
								{
									contents[index].removeEnchantment(enchantment);
									contents[index].addUnsafeEnchantment(enchantment, 1);
									modified = true;
								}
							}
						}
					}
				}
				
				// The edited array is written back to the inventory only when at least one piece
				// changed.
				if (modified) ((Player) target).getInventory().setArmorContents(contents);
			}
			
			// The shooter's currently held item is checked, not the bow that fired the arrow. The
			// first flagged level makes the hit deal 0 damage, removes the arrow and cancels the
			// event.
			if (shooter != null && shooter instanceof Player)
			{
				ItemStack weapon = ((Player) shooter).getItemInHand();
				
				if (weapon != null && weapon.getType() == Material.BOW)
				{
					Map<Enchantment, Integer> enchantments = weapon.getEnchantments();
					
					if (!enchantments.isEmpty())
					{
						for (Enchantment enchantment : enchantments.keySet())
						{
							int level = enchantments.get(enchantment);
							
							if (isNegativeLevel(level))
							{
								target.damage(0, shooter);
								arrow.remove();
								event.setCancelled(true);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Used by the arrow-damage handler to decide which armour levels to reset and which bow hits
	 * to cancel.
	 */
	public boolean isNegativeLevel(int level)
	{
		// Counts as negative only when Short.MAX_VALUE < level < 65536: 32768 and 65535 return
		// true, while 32767, 65536 and values below zero return false.
		if (level > Short.MAX_VALUE && level < 65536) return true;
		else return false;
	}
	
	public String handleFormat(String message, boolean isErrorMessage)
	{
		// Prefixes the message with the plugin name in grey brackets, followed by red text for
		// errors or gold otherwise, e.g. "[EndlessEnchant] You must be holding an item." in red.
		return ChatColor.GRAY + "[" + this.getDescription().getName() + "] " + (isErrorMessage ? ChatColor.RED : ChatColor.GOLD) + message;
	}
	
	/**
	 * Numeric input is matched against enchantment IDs. Any other input is matched by name,
	 * ignoring case, with spaces treated as underscores, so "damage all" matches DAMAGE_ALL. The
	 * first match wins, and null is returned when nothing matches.
	 */
	public Enchantment getEnchantment(String input)
	{
		for (Enchantment enchantment : Enchantment.values())
			if ((isInteger(input) ? (Integer.parseInt(input) == enchantment.getId()) : (input.replace(" ", "_").equalsIgnoreCase(enchantment.getName().replace(" ", "_")))))
				return enchantment;
			
		return null;
	}
	
	/**
	 * Probes IDs 0 to 149 in ascending order, skipping IDs that return null or throw. An
	 * enchantment whose ID is 150 or higher never appears in the list or in "add all".
	 */
	public Enchantment[] getValidEnchantments()
	{
		ArrayList<Enchantment> list = new ArrayList<Enchantment>();
		
		for (int id = 0; id < 150; id++)
		{
			try
			{
				Enchantment enc = Enchantment.getById(id);
				
				if (enc != null)
					list.add(enc);
			}
			
			catch (Exception e)
			{}
		}
		
		return list.toArray(new Enchantment[list.size()]);
	}
	
	/**
	 * True only when parseInt accepts the whole string; "12.0", "abc", null and values beyond int
	 * range such as "99999999999" give false.
	 */
	public boolean isInteger(String input)
	{
		try
		{
			Integer.parseInt(input);
			return true;
		}
		
		catch (Exception ex)
		{
			return false;
		}
	}
	
	/**
	 * Does nothing if any argument is null. Ordinary items use the unsafe add, so neither level
	 * limits nor item type are enforced. A plain BOOK is first turned into ENCHANTED_BOOK so that
	 * its meta can be cast to EnchantmentStorageMeta.
	 */
	public void addEnchantment(ItemStack itemStack, Enchantment enchantment, Integer level)
	{
		if (itemStack != null && enchantment != null && level != null)
		{
			if (itemStack.getType() != Material.BOOK && itemStack.getType() != Material.ENCHANTED_BOOK)
				itemStack.addUnsafeEnchantment(enchantment, level);
			
			else
			{
				if (itemStack.getType() == Material.BOOK)
					itemStack.setType(Material.ENCHANTED_BOOK);
				
				EnchantmentStorageMeta meta = (EnchantmentStorageMeta) itemStack.getItemMeta();
				
				// The third argument lifts the level restriction, and the meta is written back
				// only when the stored enchantments actually changed.
				if (meta.addStoredEnchant(enchantment, level, true))
					itemStack.setItemMeta(meta);
			}
		}
	}
	
	public void removeEnchantment(ItemStack itemStack, Enchantment enchantment)
	{
		if (itemStack != null && enchantment != null)
		{
			// Stored enchantments are removed from the meta, and an enchanted book left with none
			// is turned back into a plain BOOK, reversing addEnchantment.
			if (itemStack.getType() == Material.ENCHANTED_BOOK)
			{
				EnchantmentStorageMeta meta = (EnchantmentStorageMeta) itemStack.getItemMeta();
				
				if (meta.removeStoredEnchant(enchantment))
					itemStack.setItemMeta(meta);
				
				if (meta.getStoredEnchants().size() == 0)
					itemStack.setType(Material.BOOK);
			}
			
			else itemStack.removeEnchantment(enchantment);
		}
	}
	
	public String getRandomTip()
	{
		// Both bounds of random are inclusive, so any index from 0 to length-1 can be picked. An
		// empty tip array makes nextInt receive 0, which throws IllegalArgumentException.
		return TIP_MESSAGES[random(0, TIP_MESSAGES.length - 1)];
	}
	
	public int random(int min, int max)
	{
		// Returns a value in [min, max]: for min 0 and max 3, nextInt(4) gives 0 to 3 and adding
		// min leaves it there. A new Random is made on each call.
		return (new Random()).nextInt((max + 1) - min) + min;
	}
	
	/**
	 * Greedy subtraction from the largest value down, with the subtractive pairs CM, CD, XC, XL,
	 * IX and IV checked before the next smaller symbol. For example, 1994 gives M, then CM (94
	 * left), then XC (4 left), then IV, producing "MCMXCIV". Input outside 1 to 3999 returns null.
	 */
	public String convertToRomanNumeral(int integer)
	{
		if (integer >= 1 && integer <= 3999)
		{
			String result = "";
			
			while (integer >= 1000) { result += "M"; integer -= 1000; }
			while (integer >= 900) { result += "CM"; integer -= 900; }
			while (integer >= 500) { result += "D"; integer -= 500; }
			while (integer >= 400) { result += "CD"; integer -= 400; }
			while (integer >= 100) { result += "C"; integer -= 100; }
			while (integer >= 90) { result += "XC"; integer -= 90; }
			while (integer >= 50) { result += "L"; integer -= 50; }
			while (integer >= 40) { result += "XL"; integer -= 40; }
			while (integer >= 10) { result += "X"; integer -= 10; }
			while (integer >= 9) { result += "IX"; integer -= 9; }
			while (integer >= 5) { result += "V"; integer -= 5; }
			while (integer >= 4) { result += "IV"; integer -= 4; }
			while (integer >= 1) { result += "I"; integer -= 1; }
			
			return result;
		}
		
		return null;
	}
}
