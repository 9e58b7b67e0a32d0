/*
 * On join, makes sure the player has a database row, then creates the player's KillPlayer from
 * their UUID.
 */
package com.zenvovel.KillCounter.events;

import com.zenvovel.KillCounter.KillCounter;
import com.zenvovel.KillCounter.obj.KillPlayer;
import com.zenvovel.KillCounter.sql.Connect;

import java.sql.SQLException;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoin implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
    	Connect connect = KillCounter.getInstance().getConnect();
    	Player player = event.getPlayer();
        try {
			// A failed check or insert is only printed, and the KillPlayer is still created.
			if(!connect.playerInTable(player.getUniqueId())) {
				connect.createPlayer(player.getUniqueId());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		new KillPlayer(event.getPlayer().getUniqueId());
    }
}
