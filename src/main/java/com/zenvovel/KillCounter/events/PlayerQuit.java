package com.zenvovel.KillCounter.events;

import com.zenvovel.KillCounter.obj.KillPlayer;

import java.sql.SQLException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Quit and kick both call removePlayer, so the player's KillPlayer is released whichever way they
 * leave; a kick that another plug-in cancels releases nothing.
 */
public class PlayerQuit implements Listener {

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		try {
			KillPlayer.removePlayer(event.getPlayer().getUniqueId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onPlayerKick(PlayerKickEvent event) {
		try {
			KillPlayer.removePlayer(event.getPlayer().getUniqueId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
