/*
 * Keeps an in-memory count per world for each player. The counts are loaded through Connect when
 * the object is built and written back when the player is removed. A static registry keyed by UUID
 * holds every constructed instance: the constructor registers itself, getKillPlayer looks it up,
 * and removePlayer writes each world's count with setKills before dropping the entry. Every
 * mutator acts only on worlds loaded at construction, so calls naming any other world change
 * nothing.
 */
package com.zenvovel.KillCounter.obj;

import com.zenvovel.KillCounter.KillCounter;
import com.zenvovel.KillCounter.sql.Connect;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class KillPlayer {

	/**
	 * Keys are world names exactly as Bukkit reports them; Connect turns them into column names
	 * itself.
	 */
	private Map<String, Integer> worldKills = new HashMap<String, Integer>();
	private static Map<UUID, KillPlayer> killPlayers = new HashMap<UUID, KillPlayer>();
	
	/**
	 * Reads a count for every currently loaded world. A world whose read throws is left out, but
	 * the other worlds are read and the player is still registered.
	 */
	public KillPlayer(UUID uuid) {
		Connect connect = KillCounter.getInstance().getConnect();
		for (World w : Bukkit.getWorlds()) {
			try {
				worldKills.put(w.getName(), connect.getKills(uuid, w.getName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		killPlayers.put(uuid, this);
	}
	
	/**
	 * Like the other mutators, this does nothing for a world with no loaded count, including a
	 * world whose read failed in the constructor.
	 */
	public void increaseKills(String world) {
		if (worldKills.containsKey(world)) {
			int k = worldKills.get(world);
			k++;
			worldKills.put(world, k);
		}
	}
	
	public void decreaseKills(String world) {
		if (worldKills.containsKey(world)) {
			int k = worldKills.get(world);
			k--;
			worldKills.put(world, k);
		}
	}
	
	public void addKills(String world, int kills) {
		if (worldKills.containsKey(world)) {
			int k = worldKills.get(world);
			k = k + kills;
			worldKills.put(world, k);
		}
	}
	
	/**
	 * There is no lower bound: a count of 3 minus 5 leaves -2.
	 */
	public void removeKills(String world, int kills) {
		if (worldKills.containsKey(world)) {
			int k = worldKills.get(world);
			k = k - kills;
			worldKills.put(world, k);
		}
	}
	
	public void setKills(String world, int kills) {
		if (worldKills.containsKey(world)) {
			worldKills.put(world, kills);
		}
	}
	
	/**
	 * Returns 0 both for a world that was never loaded and for a null stored value.
	 */
	public int getKills(String world) {
		if (worldKills.containsKey(world)) {
			Integer i = worldKills.get(world);
			if (i == null) {
				i = 0;
			}
			return i;
		}
		return 0;
	}
	
	public boolean hasWorld(String world) {
		return worldKills.containsKey(world);
	}
	
	public static KillPlayer getKillPlayer(UUID uuid) {
		return killPlayers.get(uuid);
	}

	public static void removePlayer(UUID uuid) throws SQLException {
		if (killPlayers.containsKey(uuid)) {
			KillPlayer kp = killPlayers.get(uuid);
			for (String s : kp.worldKills.keySet()) {
				KillCounter.getInstance().getConnect().setKills(uuid, s, kp.worldKills.get(s));
			}
			// Reached only after every world is written; if a write throws, the loop stops and the
			// player stays registered.
			killPlayers.remove(uuid);
		}
	}
	
}
