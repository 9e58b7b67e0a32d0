// Stand-in for the Bukkit API's Bukkit: the stand-in server's worlds, online players and plug-in manager.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	public static final List<World> worlds = new ArrayList<World>();
	/** Online players by their name in lower case. */
	public static final Map<String, Player> players = new HashMap<String, Player>();
	private static final PluginManager pluginManager = new PluginManager();

	public static List<World> getWorlds() {
		return worlds;
	}

	public static World getWorld(String name) {
		for (World world : worlds) {
			if (world.getName().equals(name)) {
				return world;
			}
		}
		return null;
	}

	public static Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}
}
