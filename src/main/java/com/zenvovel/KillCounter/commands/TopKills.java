/*
 * Shows the top ten kill counts of one world as chat lines built from config formats. The world is
 * the sender's own when no argument is given, or the one named; the console must name one.
 * sendList either rebuilds the lines from the database or replays the lines held in the world's
 * TopCache, and it refreshes that cache after each rebuild.
 */
package com.zenvovel.KillCounter.commands;

import com.zenvovel.KillCounter.KillCounter;
import com.zenvovel.KillCounter.helper.NameCache;
import com.zenvovel.KillCounter.helper.TopCache;
import com.zenvovel.KillCounter.helper.ValueComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TopKills implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Both labels share the same handler, and the method always returns true, so Bukkit never
		// adds its own usage text.
		if (label.equalsIgnoreCase("topkills") || label.equalsIgnoreCase("killstop")) {
			if (args.length == 0) {
				if (sender instanceof Player) {
					sendList(sender, ((Player) sender).getWorld().getName());
				} else {
					sender.sendMessage(ChatColor.RED + "Please, specify a world!");
				}
			} else if (args.length == 1) {
				sendList(sender, args[0]);
			} else {
				sender.sendMessage(ChatColor.RED + "Usage: /" + label + " [<world>]");
			}
		}
		return true;
	}

	private void sendList(CommandSender sender, String world) {
		TopCache topCache = TopCache.getCache(world);
		// The list is rebuilt when the cache's time has run out or when useCache is off, in which
		// case every call reads the database.
		if (topCache == null || topCache.canUpdate() || !KillCounter.getInstance().getConfig().getBoolean("useCache")) {
			try {
				Map<UUID, Integer> playerKills = KillCounter.getInstance().getConnect().getKills(world);
				// The TreeMap is ordered by ValueComparator over the kill map, and pollFirstEntry
				// below takes entries in that order.
				TreeMap<UUID, Integer> sortedMap = new TreeMap<UUID, Integer>(new ValueComparator(playerKills));
				sortedMap.putAll(playerKills);
				// The list is capped at ten lines: 25 players give 10, and 4 players give 4.
				int max = sortedMap.size() > 10 ? 10 : sortedMap.size();

				List<String> messages = new ArrayList<String>();
				messages.add(KillCounter.getInstance().getConfig().getString("commandMessage"));
				String playerList = KillCounter.getInstance().getConfig().getString("listFormat");
				for (int i = 0; i < max; i++) {
					Map.Entry<UUID, Integer> entry = sortedMap.pollFirstEntry();
					NameCache nc = NameCache.getCache(entry.getKey());
					// %k is the kill count, %p the cached name and %n the rank counting from 1, so
					// the first entry gets 1.
					messages.add(playerList.replaceAll("%k", String.valueOf(entry.getValue())).replaceAll("%p", nc.getName()).replaceAll("%n", String.valueOf((i+1))));
				}
				for (String msg : messages) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				}
				// The untranslated lines are stored; colour codes are translated each time they
				// are sent.
				topCache.setMessages(messages);
			} catch (Exception e) {
				e.printStackTrace();
				sender.sendMessage(ChatColor.RED + "Could not load the top kills!");
			}
		} else {
			for (String msg: topCache.getMessages()) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
		}
	}
}
