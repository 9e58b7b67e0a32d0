/*
 * Handles the /kc admin command, which sets, adds to or removes from a player's kill count in one
 * world. The sender's permission is checked first, then the argument count, then the option, and
 * the target is looked up online by name. An online target has both its in-memory KillPlayer and
 * its database row changed through Connect. An offline target is resolved through UUIDFetcher, and
 * only its database row is changed, and only if the table already holds it. Any exception, such as
 * a bad amount or a failed lookup, is printed and reported to the sender as a failure.
 */
package com.zenvovel.KillCounter.commands;

import com.zenvovel.KillCounter.KillCounter;
import com.zenvovel.KillCounter.helper.UUIDFetcher;
import com.zenvovel.KillCounter.obj.KillPlayer;
import com.zenvovel.KillCounter.sql.Connect;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KillsCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only the kc label is handled; any other label returns false without a message.
		if (label.equalsIgnoreCase("kc")) {

			boolean hasPermission = false;
			// Players need op or the killcounter.admin permission; any sender that is not a
			// player, such as the console, is always allowed.
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.isOp() || player.hasPermission("killcounter.admin")) {
					hasPermission = true;
				}
			} else {
				hasPermission = true;
			}
			try {
				if (hasPermission) {
					Connect con = KillCounter.getInstance().getConnect();
					// With two or fewer arguments there is no amount; returning false also lets
					// Bukkit print the usage registered for the command.
					if (args.length <= 2) {
						sender.sendMessage(ChatColor.RED + "Usage: /kc <set|add|remove> <player> <amount> [<world>]");
						return false;
					}
					if (args.length == 3 || args.length == 4) {
						String option = args[0];
						String player = args[1];
						String amount = args[2];
						
						// Use the world from the arguments if given, otherwise
						// the default world from the config
						String world = KillCounter.getInstance().getConfig().getString("defaultWorld");
						if (args.length == 4) {
							world = args[3];
						}
						
						Player pl = null;
						// pl stays null for a name with no online player, which selects the
						// database-only branch in each option below.
						if (isOnline(player)) {
							pl = Bukkit.getPlayer(player);
						}
						if (option.equalsIgnoreCase("set")) {
							if (pl != null) {
								KillPlayer user = KillPlayer.getKillPlayer(pl.getUniqueId());
								// Integer.valueOf throws on a non-numeric amount; the catch below
								// prints it and tells the sender.
								user.setKills(world, Integer.valueOf(amount));
								con.setKills(pl.getUniqueId(), world, Integer.valueOf(amount));
								sender.sendMessage(ChatColor.GREEN + player + " kills set to " + amount + "!");
							} else {
								UUIDFetcher idFetcher = new UUIDFetcher(Arrays.asList(player));
								// Offline targets are changed only when the table already holds a
								// row for the fetched id; otherwise nothing is written and the
								// sender is told.
								if (con.playerInTable(idFetcher.call().get(player))) {
									con.setKills(idFetcher.call().get(player), world, Integer.valueOf(amount));
									sender.sendMessage(ChatColor.GREEN + player + " kills set to " + amount + "!");
								} else {
									sender.sendMessage(ChatColor.RED + "Player not found!");
								}
							}
						} else if (option.equalsIgnoreCase("add")) {
							if (pl != null) {
								KillPlayer user = KillPlayer.getKillPlayer(pl.getUniqueId());

								user.addKills(world, Integer.valueOf(amount));
								// Writes the cache's new total instead of the argument, so the
								// database matches the in-memory count. A world that the cache does
								// not hold (not loaded at the join) adds to the table's count.
								con.setKills(pl.getUniqueId(), world, user.hasWorld(world) ? user.getKills(world) : con.getKills(pl.getUniqueId(), world) + Integer.valueOf(amount));
								sender.sendMessage(ChatColor.GREEN + "Added " + amount + " kill(s) to the player " + player + "!");
							} else {
								UUIDFetcher idFetcher = new UUIDFetcher(Arrays.asList(player));
								if (con.playerInTable(idFetcher.call().get(player))) {
									// Offline add reads the stored count and writes it back
									// raised: 7 stored plus an amount of 3 gives 10.
									int aKills = con.getKills(idFetcher.call().get(player), world);
									con.setKills(idFetcher.call().get(player), world, aKills + Integer.valueOf(amount));

									sender.sendMessage(ChatColor.GREEN + "Added " + amount + " kill(s) to the player " + player + "!");
								} else {
									sender.sendMessage(ChatColor.RED + "Player not found!");
								}
							}
						} else if (option.equalsIgnoreCase("remove")) {
							if (pl != null) {
								KillPlayer user = KillPlayer.getKillPlayer(pl.getUniqueId());

								// The cache's count is used when it holds this world, otherwise
								// the table's count, so removal starts from the same total that
								// add would use.
								int aKills = user.hasWorld(world) ? user.getKills(world) : con.getKills(pl.getUniqueId(), world);
								int newKills = aKills - Integer.valueOf(amount);
								// Counts never go below zero: 5 kills minus 8 gives -3, which is
								// stored as 0.
								if (newKills < 0) {
									newKills = 0;
								}
								user.setKills(world, newKills);
								// Cache and table get the same clamped value, keeping the two in
								// step.
								con.setKills(pl.getUniqueId(), world, newKills);
								sender.sendMessage(ChatColor.GREEN + "Removed " + amount + " kill(s) from the player " + player + "!");
							} else {
								UUIDFetcher idFetcher = new UUIDFetcher(Arrays.asList(player));
								if (con.playerInTable(idFetcher.call().get(player))) {
									int aKills = con.getKills(idFetcher.call().get(player), world);
									int newKills = aKills - Integer.valueOf(amount);
									if (newKills < 0) {
										newKills = 0;
									}
									con.setKills(idFetcher.call().get(player), world, newKills);
									sender.sendMessage(ChatColor.GREEN + "Removed " + amount + " kill(s) from the player " + player + "!");
								} else {
									sender.sendMessage(ChatColor.RED + "Player not found!");
								}
							}
						} else {
							// An unknown option shows the usage and returns false, with nothing
							// changed.
							sender.sendMessage(ChatColor.RED + "Usage: /kc <set|add|remove> <player> <amount> [<world>]");
							return false;
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Usage: /kc <set|add|remove> <player> <amount> [<world>]");
						return false;
					}
				} else {
					sender.sendMessage(ChatColor.RED + "You don't have permissions to run this command!");
					return false;
				}
				// This is reached only after a handled option, so Bukkit adds no usage text.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				sender.sendMessage(ChatColor.RED + "Could not change the kills!");
			}
		}
		return false;
	}

	private boolean isOnline(String player) {
		// True only when Bukkit returns a player for the name and that player is online.
		Player pl = Bukkit.getPlayer(player);
		if (pl != null && pl.isOnline()) {
			return true;
		}
		return false;
	}
}
