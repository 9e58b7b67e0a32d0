// Stand-in for a Bukkit server: loads the plug-in that plugin.yml names, with its data folder under
// plugins/, enables it and runs the console lines that the README lists.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private static final CommandSender console = message -> System.out.println(ChatColor.stripColor(message));
	/** Every player who ever joined, by name in lower case, so that one who joins again keeps world and op. */
	private static final Map<String, Player> known = new HashMap<String, Player>();
	private static JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args : new String[] { "world", "world_nether", "world_the_end" });
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			run(line);
		}
		// As a server that stops, every player still online quits.
		for (Player player : new ArrayList<Player>(Bukkit.players.values())) {
			run("quit " + player.getName());
		}
	}

	/** The UUID that a server in offline mode gives a player of this name. */
	public static UUID uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	public static void start(String... worlds) throws Exception {
		for (String world : worlds) {
			Bukkit.worlds.add(new World(world));
		}
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File("plugins", (String) description.get("name")), (Map<String, Map<String, Object>>) description.get("commands"));
		plugin.onEnable();
		System.out.println("Enabled " + description.get("name") + " with the worlds " + Arrays.toString(worlds));
	}

	public static void run(String line) {
		String[] words = line.trim().split("\\s+");
		String name = words.length > 1 ? words[1] : "";
		Player player = Bukkit.getPlayer(name);
		if (player == null && Arrays.asList("quit", "kick", "death", "tp", "op", "as").contains(words[0])) {
			System.out.println("No player online named " + name);
			return;
		}
		switch (words[0]) {
		case "join":
			player = known.computeIfAbsent(name.toLowerCase(), key -> new Player(name, uuid(name), Bukkit.getWorlds().get(0)));
			Bukkit.players.put(name.toLowerCase(), player);
			Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
			break;
		case "kick":
			Bukkit.getPluginManager().callEvent(new PlayerKickEvent(player));
			// A kicked player then quits, as on a server.
		case "quit":
			Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
			Bukkit.players.remove(name.toLowerCase());
			break;
		case "death":
			player.killer = words.length > 2 ? Bukkit.getPlayer(words[2]) : null;
			Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(player));
			break;
		case "tp":
			String worldName = words.length > 2 ? words[2] : "";
			World world = Bukkit.getWorld(worldName);
			if (world == null) {
				System.out.println("No world named " + worldName);
			} else {
				player.world = world;
			}
			break;
		case "op":
			player.op = true;
			break;
		case "as":
			dispatch(player, Arrays.copyOfRange(words, 2, words.length));
			break;
		default:
			dispatch(console, words);
		}
	}

	private static void dispatch(CommandSender sender, String[] words) {
		Command command = words.length > 0 ? plugin.getCommand(words[0]) : null;
		if (command == null) {
			System.out.println("Unknown command. Lines: join, quit, kick <player>; death <victim> [<killer>]; tp <player> <world>; op <player>; as <player> <command>; stop; or a command of the plug-in");
			return;
		}
		// The executor's result is dropped here, and no permission from plugin.yml is tested
		// first. Bukkit's plug-in command checks that permission before the executor runs, and
		// sends the command's usage when the executor returns false.
		command.execute(sender, words[0].toLowerCase(), Arrays.copyOfRange(words, 1, words.length));
	}
}
