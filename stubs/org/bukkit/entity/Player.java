// Stand-in for the Bukkit API's Player: a player of the stand-in server, whose messages are printed behind "[<name>] ".
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final UUID uuid;
	public World world;
	public boolean op;
	public Player killer;

	public Player(String name, UUID uuid, World world) {
		this.name = name;
		this.uuid = uuid;
		this.world = world;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public World getWorld() {
		return world;
	}

	public Player getKiller() {
		return killer;
	}

	public boolean isOp() {
		return op;
	}

	/** No permissions plug-in runs here, so as with an undeclared permission only ops hold it. */
	public boolean hasPermission(String permission) {
		return op;
	}

	public boolean isOnline() {
		return Bukkit.getPlayer(name) == this;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}
}
