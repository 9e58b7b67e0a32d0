/*
 * Enables the plug-in once the server has loaded it. The instance is stored first so getInstance
 * works for anything reached from here, and the default config.yml is written only if none exists.
 * One Connect is created and kept for getConnect. Only the worlds loaded at this moment are passed
 * to addWorld, and the listeners and command executors are registered after that loop.
 */
package com.zenvovel.KillCounter;

import com.zenvovel.KillCounter.commands.KillsCommand;
import com.zenvovel.KillCounter.commands.TopKills;
import com.zenvovel.KillCounter.events.PlayerJoin;
import com.zenvovel.KillCounter.events.PlayerKill;
import com.zenvovel.KillCounter.events.PlayerQuit;
import com.zenvovel.KillCounter.sql.Connect;

import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in: sets up the table with a column for every loaded world, then registers the
 * listeners and commands.
 */
public class KillCounter extends JavaPlugin {

	private static KillCounter instance;
	private Connect connect;

	@Override
	public void onEnable() {
		instance = this;
		saveDefaultConfig();
		connect = new Connect();
		for (World world : Bukkit.getWorlds()) {
			try {
				connect.addWorld(world.getName());
			} catch (SQLException e) {
				// A world that fails is printed and skipped, and enabling goes on with the next
				// one.
				e.printStackTrace();
			}
		}
		Bukkit.getPluginManager().registerEvents(new PlayerJoin(), this);
		Bukkit.getPluginManager().registerEvents(new PlayerQuit(), this);
		Bukkit.getPluginManager().registerEvents(new PlayerKill(), this);
		getCommand("kc").setExecutor(new KillsCommand());
		getCommand("topkills").setExecutor(new TopKills());
	}

	public static KillCounter getInstance() {
		return instance;
	}

	public Connect getConnect() {
		return connect;
	}
}
