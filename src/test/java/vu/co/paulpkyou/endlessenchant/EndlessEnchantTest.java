/*
 * Tests the plug-in's ee command, its configuration file and its arrow-hit listener on a small
 * server. Before each test, Steve is an op player in "world". A test must call start before run,
 * because run uses the plugin that start loads. Each command line goes through run, which clears
 * Steve's messages first; messages() then reads the replies with colour codes removed. The
 * settings live in static fields, so the test that edits the configuration writes the defaults
 * back and restarts.
 */
package vu.co.paulpkyou.endlessenchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.anjocaido.groupmanager.GroupManager;
import org.anjocaido.groupmanager.dataholder.worlds.WorldPermissions;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.libs.com.google.gson.Gson;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.bananaco.bpermissions.api.ApiLayer;
import de.bananaco.bpermissions.api.BPermissionsPlugin;
import de.bananaco.bpermissions.api.CalculableType;
import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class EndlessEnchantTest {
	/**
	 * Gives each test a new empty root, so plugins/ starts without a configuration file.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File pluginFolder;
	private Server server;
	private JavaPlugin plugin;
	private Player player;

	@Before
	public void setUp() throws Exception {
		pluginFolder = new File(folder.getRoot(), "plugins");
		// Steve and "world" are the names the permission tests grant nodes to. Grants made in
		// "nether" must not count, because the player stands in "world".
		player = new Player("Steve", new World("world"));
		// With no permission plug-in, being op passes the use check, and hasGroup returns true for
		// any group asked about.
		player.setOp(true);
	}

	private void start() throws Exception {
		// With no permission plug-in loaded, permissions come only from op and the nodes added to
		// the Player.
		start(null, null);
	}

	/** A fresh server holding the permission plug-in, if any, then this one, loaded from plugin.yml. */
	private void start(JavaPlugin permissionPlugin, String name) throws Exception {
		// The Server constructor registers itself with Bukkit, so static Bukkit lookups reach this
		// server. Starting again enables the plug-in again, which reads the configuration file
		// again.
		server = new Server(pluginFolder);
		// The name map sets the name that getPlugin finds a plug-in by, as ApiLayer does for
		// "bPermissions".
		if (permissionPlugin != null) server.getPluginManager().loadPlugin(permissionPlugin, Collections.singletonMap("name", name));
		plugin = server.getPluginManager().loadPlugin();
	}

	private boolean run(CommandSender sender, String line) {
		// Clearing first means messages() holds only this command's replies.
		player.getMessages().clear();
		// An empty line gives zero arguments: "".split(" ") would give one empty argument.
		String[] args = line.isEmpty() ? new String[0] : line.split(" ");
		// The tests expect true on success, and false on errors and refusals.
		return plugin.getCommand("ee").execute(sender, "ee", args);
	}

	/** The player's messages, without colours. */
	private List<String> messages() {
		List<String> messages = new ArrayList<String>();
		// Removes the section sign and the one code character after it, so "§aAdded" becomes
		// "Added".
		for (String message : player.getMessages()) messages.add(message.replaceAll("\u00a7.", ""));
		return messages;
	}

	private ItemStack hold(Material type) {
		player.setItemInHand(new ItemStack(type));
		// Returns the held stack itself, so later checks see what the command changed on it.
		return player.getItemInHand();
	}

	private File configuration() {
		return new File(pluginFolder, "EndlessEnchant/configuration.json");
	}

	@Test
	public void enableWritesTheHeaderAndAllSettingsAtTheirDefaults() throws Exception {
		start();
		List<String> lines = Files.readAllLines(configuration().toPath());
		assertEquals("# This configuration uses JSON (JavaScript Object Notation).", lines.get(1));
		StringBuilder json = new StringBuilder();
		// Drops the '#' header lines so that the rest parses as JSON.
		for (String line : lines) if (!line.startsWith("#")) json.append(line);
		// Parsed into a plain Map, Gson reads JSON numbers as Double, which is why the next checks
		// expect 10.0 and not 10.
		Map<?, ?> settings = new Gson().fromJson(json.toString(), Map.class);
		assertEquals(17, settings.size());
		assertEquals(10.0, settings.get("ENCHANTMENT_MAX_LEVEL"));
		assertEquals(true, settings.get("SHOW_TIP_MESSAGES"));
		assertEquals("You must be holding an item.", settings.get("ERROR_NO_ITEM"));
	}

	@Test
	public void editedSettingsAreUsedOnTheNextEnable() throws Exception {
		start();
		// Kept so that the finally block can write the defaults back.
		String defaults = new String(Files.readAllBytes(configuration().toPath()), StandardCharsets.UTF_8);
		try {
			// Makes three edits: the level limit goes from 10 to 3, the added message uses
			// {level}, and the tip list becomes one entry. In the regex, (?s) lets .*? cross the
			// lines of the array, and the lazy match stops at the first ']'.
			write(defaults.replace("\"ENCHANTMENT_MAX_LEVEL\": 10", "\"ENCHANTMENT_MAX_LEVEL\": 3")
				.replace("Added \\\"{ENCHANTMENT}\\\"", "Put {level} of {ENCHANTMENT}")
				.replaceFirst("(?s)\"TIP_MESSAGES\": \\[.*?\\]", "\"TIP_MESSAGES\": [\"The only tip.\"]"));
			// Starting again reads the edited file.
			start();
			// Without op and with only the use node, Steve meets the level limit, as he does in
			// addErrors.
			player.setOp(false);
			player.addPermission("EndlessEnchant.use");
			hold(Material.DIAMOND_SWORD);
			assertFalse(run(player, "add DAMAGE_ALL 4"));
			assertEquals(Arrays.asList("[EndlessEnchant] You don't have permission to go over level 3."), messages());
			run(player, "add DAMAGE_ALL 3");
			// The template's {level} becomes 3, and the text after the placeholder, " (x3) to
			// ...", is kept unchanged.
			assertEquals(Arrays.asList("[EndlessEnchant] Put 3 of DAMAGE_ALL (x3) to \"DIAMOND_SWORD\"."), messages());
			run(player, "");
			// Index 4 is the tip, after the four help lines.
			assertEquals(" >> TIP: The only tip.", messages().get(4));

			write(defaults.replace("\"SHOW_TIP_MESSAGES\": true", "\"SHOW_TIP_MESSAGES\": false"));
			start();
			run(player, "");
			// With tips off, only the four help lines are sent.
			assertEquals(4, messages().size());
		} finally {
			// The settings live in static fields, so the defaults are enabled again for the other tests.
			write(defaults);
			// Enabling again reloads the default values into the static settings.
			start();
		}
	}

	private void write(String text) throws Exception {
		Files.write(configuration().toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void eeAloneShowsTheHelpAndATip() throws Exception {
		start();
		assertTrue(run(player, ""));
		List<String> messages = messages();
		assertEquals(" >> EndlessEnchant Commands", messages.get(0));
		assertEquals(" >> ee add <enchantment> <level> - Adds an enchantment.", messages.get(1));
		assertEquals(" >> ee remove <enchantment> - Removes an enchantment.", messages.get(2));
		assertEquals(" >> ee list - Lists all enchantments.", messages.get(3));
		// Checks only the start of the tip, not which tip was sent.
		assertTrue(messages.get(4).matches(" >> TIP: You can .*"));
	}

	@Test
	public void listShowsEveryEnchantmentWithAnEmptyHand() throws Exception {
		start();
		assertTrue(run(player, "list"));
		List<String> messages = messages();
		// There is one line before the enchantments and one after them, so 24 enchantments give 26
		// lines.
		assertEquals(Enchantment.values().length + 2, messages.size());
		assertEquals(" >> [0]: \"PROTECTION_ENVIRONMENTAL\"", messages.get(1));
		// Each entry shows the enchantment's id, not its position: LURE is the 24th entry but
		// shows 62.
		assertEquals(" >> [62]: \"LURE\"", messages.get(messages.size() - 2));
	}

	@Test
	public void addByNameOrIdAtAnyLevel() throws Exception {
		start();
		ItemStack sword = hold(Material.DIAMOND_SWORD);
		assertTrue(run(player, "add DAMAGE_ALL 5"));
		assertEquals(Arrays.asList("[EndlessEnchant] Added \"DAMAGE_ALL\" (x5) to \"DIAMOND_SWORD\"."), messages());
		// Id 34 selects DURABILITY, and the negative level -3 is accepted.
		run(player, "add 34 -3");
		// The lower-case name matches ARROW_DAMAGE. As an op, Steve gets no level-limit error at
		// 40000.
		run(player, "add arrow_damage 40000");
		// The map keeps insertion order, so the enchantments appear in the order they were added.
		assertEquals("{DAMAGE_ALL=5, DURABILITY=-3, ARROW_DAMAGE=40000}", sword.getEnchantments().toString());

		ItemStack book = hold(Material.BOOK);
		run(player, "add DAMAGE_ALL 7");
		// A plain book turns into an enchanted book.
		assertEquals(Material.ENCHANTED_BOOK, book.getType());
		// On the book, the enchantment is stored in its meta and not applied to the stack.
		assertEquals("{DAMAGE_ALL=7}", ((EnchantmentStorageMeta) book.getItemMeta()).getStoredEnchants().toString());
		assertTrue(book.getEnchantments().isEmpty());
	}

	@Test
	public void addErrors() throws Exception {
		start();
		// With an empty hand (AIR), the command fails on the missing item before it reads any
		// argument.
		assertFalse(run(player, "add DAMAGE_ALL 5"));
		assertEquals(Arrays.asList("[EndlessEnchant] You must be holding an item."), messages());
		ItemStack sword = hold(Material.DIAMOND_SWORD);
		String[][] cases = {
			{"add", "You must specify an enchantment."},
			{"add DAMAGE_ALL", "You must specify an enchantment level."},
			{"add DAMAGE_ALL x", "Could not parse specified enchantment level."},
			{"add NOPE 1", "Could not parse specified enchantment."}};
		for (String[] error : cases) {
			assertFalse(run(player, error[0]));
			assertEquals(Arrays.asList("[EndlessEnchant] " + error[1]), messages());
		}
		player.setOp(false);
		player.addPermission("EndlessEnchant.use");
		// Under the default limit of 10, level 11 is refused and the sword is left unchanged.
		assertFalse(run(player, "add DAMAGE_ALL 11"));
		assertEquals(Arrays.asList("[EndlessEnchant] You don't have permission to go over level 10."), messages());
		assertTrue(sword.getEnchantments().isEmpty());
		// The bypass node lifts the level limit.
		player.addPermission("EndlessEnchant.level.bypass");
		assertTrue(run(player, "add DAMAGE_ALL 11"));
		assertEquals(11, (int) sword.getEnchantments().get(Enchantment.DAMAGE_ALL));
	}

	@Test
	public void addAllAddsEveryEnchantment() throws Exception {
		start();
		ItemStack sword = hold(Material.DIAMOND_SWORD);
		assertTrue(run(player, "add all 2"));
		// 24 is the number of enchantments, the same as Enchantment.values().length.
		assertEquals(Arrays.asList("[EndlessEnchant] Added 24 enchantments to \"DIAMOND_SWORD\"."), messages());
		assertEquals(Enchantment.values().length, sword.getEnchantments().size());
		// Every enchantment was added at level 2.
		assertEquals(Collections.singleton(2), new HashSet<Integer>(sword.getEnchantments().values()));
	}

	@Test
	public void removeOneEnchantment() throws Exception {
		start();
		ItemStack sword = hold(Material.DIAMOND_SWORD);
		run(player, "add DAMAGE_ALL 5");
		run(player, "add DURABILITY 3");
		// The lower-case name still matches DURABILITY.
		assertTrue(run(player, "remove durability"));
		assertEquals(Arrays.asList("[EndlessEnchant] Removed \"DURABILITY\" from \"DIAMOND_SWORD\"."), messages());
		assertEquals("{DAMAGE_ALL=5}", sword.getEnchantments().toString());

		ItemStack book = hold(Material.BOOK);
		// Id 16 is DAMAGE_ALL and id 34 is DURABILITY.
		run(player, "add 16 7");
		run(player, "add 34 1");
		run(player, "remove 16");
		// The book stays enchanted while it still stores one enchantment.
		assertEquals(Material.ENCHANTED_BOOK, book.getType());
		run(player, "remove DURABILITY");
		// Removing the last stored enchantment turns it back into a plain book.
		assertEquals(Material.BOOK, book.getType());
	}

	@Test
	public void removeAllCountsWhatWasThere() throws Exception {
		start();
		ItemStack sword = hold(Material.DIAMOND_SWORD);
		String[][] cases = {{"2", "2 enchantments"}, {"1", "1 enchantment"}, {"0", "0 enchantments"}};
		for (String[] removal : cases) {
			// Adds ids 0 to n-1, so "2" adds ids 0 and 1. The count is singular only for 1.
			for (int index = 0; index < Integer.parseInt(removal[0]); index++) run(player, "add " + index + " 1");
			assertTrue(run(player, "remove all"));
			assertEquals(Arrays.asList("[EndlessEnchant] Removed " + removal[1] + " from \"DIAMOND_SWORD\"."), messages());
			assertTrue(sword.getEnchantments().isEmpty());
		}
		hold(Material.BOOK);
		run(player, "add DAMAGE_ALL 7");
		run(player, "remove all");
		// Stored enchantments are counted, and the message names the book as BOOK, the type it has
		// after the removal.
		assertEquals(Arrays.asList("[EndlessEnchant] Removed 1 enchantment from \"BOOK\"."), messages());
	}

	@Test
	public void eeNeedsTheUsePermission() throws Exception {
		start();
		player.setOp(false);
		// Steve is not op and has no use node, so he is refused.
		assertFalse(run(player, ""));
		assertEquals(Arrays.asList("[EndlessEnchant] You do not have permission to do this."), messages());
		player.addPermission("EndlessEnchant.use");
		assertTrue(run(player, ""));
		// With no permission plug-in, hasGroup is false for a non-op and true once he is op.
		assertFalse(new xPermission(plugin).hasGroup(player, "staff"));
		player.setOp(true);
		assertTrue(new xPermission(plugin).hasGroup(player, "staff"));
	}

	@Test
	public void permissionsThroughPermissionsEx() throws Exception {
		start(new PermissionsEx(), "PermissionsEx");
		// Steve is still op here but is refused, so the loaded permission plug-in decides access
		// instead of op.
		assertFalse(run(player, ""));
		PermissionManager manager = PermissionsEx.getPermissionManager();
		manager.getUser(player).addPermission("EndlessEnchant.use");
		manager.getUser(player).addGroup(manager.getGroup("member"));
		// Steve is in member, and member is in staff, so staff is reached only through a parent
		// group.
		manager.getGroup("member").addGroup(manager.getGroup("staff"));
		assertUsableInGroupAndParent();
	}

	@Test
	public void permissionsThroughGroupManager() throws Exception {
		GroupManager groupManager = new GroupManager();
		start(groupManager, "GroupManager");
		// A node granted in "nether" does not count, since Steve stands in "world".
		groupManager.getWorldsHolder().getWorldPermissions("nether").addPermission("Steve", "EndlessEnchant.use");
		assertFalse(run(player, ""));
		WorldPermissions world = groupManager.getWorldsHolder().getWorldPermissions("world");
		world.addPermission("Steve", "EndlessEnchant.use");
		world.setGroup("Steve", "member");
		world.setGroup("member", "staff");
		assertUsableInGroupAndParent();
	}

	@Test
	public void permissionsThroughBPermissions() throws Exception {
		start(new BPermissionsPlugin(), "bPermissions");
		ApiLayer.addPermission("nether", CalculableType.USER, "Steve", "EndlessEnchant.use");
		assertFalse(run(player, ""));
		ApiLayer.addPermission("world", CalculableType.USER, "Steve", "EndlessEnchant.use");
		ApiLayer.addGroup("world", CalculableType.USER, "Steve", "member");
		ApiLayer.addGroup("world", CalculableType.GROUP, "member", "staff");
		assertUsableInGroupAndParent();
	}

	/**
	 * Checks that the command is allowed, that the direct group and its parent are both found, and
	 * that an unrelated group is not.
	 */
	private void assertUsableInGroupAndParent() {
		assertTrue(run(player, ""));
		xPermission permission = new xPermission(plugin);
		assertTrue(permission.hasGroup(player, "member"));
		assertTrue(permission.hasGroup(player, "staff"));
		assertFalse(permission.hasGroup(player, "admin"));
	}

	@Test
	public void tabCompletesSubcommandsForPlayers() throws Exception {
		start();
		// The prefix matches without regard to case, so "a" gives add and "RE" gives remove.
		assertEquals(Arrays.asList("add"), plugin.getCommand("ee").tabComplete(player, "ee", new String[]{"a"}));
		assertEquals(Arrays.asList("remove"), plugin.getCommand("ee").tabComplete(player, "ee", new String[]{"RE"}));
		// An empty prefix gives no suggestions.
		assertTrue(plugin.getCommand("ee").tabComplete(player, "ee", new String[]{""}).isEmpty());
		// A console sender gets no suggestions even for a matching prefix.
		assertTrue(plugin.getCommand("ee").tabComplete(console(), "ee", new String[]{"a"}).isEmpty());
	}

	@Test
	public void consoleGetsNoAnswer() throws Exception {
		start();
		List<String> received = new ArrayList<String>();
		// The console is refused list and is sent no message.
		assertFalse(run(console(received), "list"));
		assertTrue(received.isEmpty());
	}

	/**
	 * A console sender that reports op and records every message it is sent.
	 */
	private ConsoleCommandSender console(final List<String> received) {
		return new ConsoleCommandSender() {
			public void sendMessage(String message) {
				received.add(message);
			}

			public boolean isOp() {
				return true;
			}
		};
	}

	private ConsoleCommandSender console() {
		return console(new ArrayList<String>());
	}

	@Test
	public void arrowHitsResetOverflowedArmorAndBows() throws Exception {
		start();
		// The helmet and chestplate fill the first two armor slots, and the other two slots are
		// null.
		ItemStack[] armor = {new ItemStack(Material.DIAMOND_HELMET), new ItemStack(Material.DIAMOND_CHESTPLATE), null, null};
		// The checks below show that levels 32768 and 65535 are reset to 1, while 32767 and 65536
		// are kept.
		armor[0].addUnsafeEnchantment(Enchantment.THORNS, 32768);
		armor[0].addUnsafeEnchantment(Enchantment.OXYGEN, 32767);
		armor[1].addUnsafeEnchantment(Enchantment.PROTECTION_FIRE, 65535);
		armor[1].addUnsafeEnchantment(Enchantment.PROTECTION_FALL, 65536);
		player.getInventory().setArmorContents(armor);
		Player shooter = new Player("Alex", player.getWorld());
		ItemStack bow = new ItemStack(Material.BOW);
		// A bow at ARROW_DAMAGE 32767 does not stop the hit.
		bow.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 32767);
		shooter.setItemInHand(bow);

		Arrow arrow = new Arrow(shooter);
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(arrow, player);
		server.getPluginManager().callEvent(event);
		ItemStack[] after = player.getInventory().getArmorContents();
		// A reset enchantment is put back at the end, so THORNS now comes after OXYGEN.
		assertEquals("{OXYGEN=32767, THORNS=1}", after[0].getEnchantments().toString());
		assertEquals("{PROTECTION_FALL=65536, PROTECTION_FIRE=1}", after[1].getEnchantments().toString());
		assertFalse(event.isCancelled());
		assertFalse(arrow.isDead());

		// With ARROW_FIRE at 40000 on the shooter's bow, the same event is cancelled and the arrow
		// removed.
		bow.addUnsafeEnchantment(Enchantment.ARROW_FIRE, 40000);
		server.getPluginManager().callEvent(event);
		assertTrue(event.isCancelled());
		assertTrue(arrow.isDead());
		// Health stays at its starting 20, so no damage was applied.
		assertEquals(20, player.getHealth(), 0);

		// after[0] is the same helmet the inventory holds, because getArmorContents copies the
		// array but not the items.
		after[0].addUnsafeEnchantment(Enchantment.THORNS, 32768);
		server.getPluginManager().callEvent(event);
		// The event is still cancelled from the previous call, and the helmet keeps 32768, so no
		// reset happens on an event that is already cancelled.
		assertEquals(32768, (int) after[0].getEnchantments().get(Enchantment.THORNS));
	}
}
