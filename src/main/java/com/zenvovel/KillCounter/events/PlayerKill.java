/*
 * Adds one kill to the killing player's count for the world the killer is in when the death event
 * fires, not the victim's world.
 */
package com.zenvovel.KillCounter.events;

import com.zenvovel.KillCounter.obj.KillPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerKill implements Listener {

	@EventHandler
	public void onPlayerKill(PlayerDeathEvent event) {
		Player killer = event.getEntity().getKiller();
		// Deaths not caused by a player have no killer
		if (killer == null) {
			return;
		}
		KillPlayer.getKillPlayer(killer.getUniqueId()).increaseKills(killer.getWorld().getName());
	}
}
