package com.zenvovel.KillCounter.helper;

import java.util.Comparator;
import java.util.Map;
import java.util.UUID;

/**
 * Orders players by their kills, most first. Equal kills are ordered by UUID, so a TreeMap keeps
 * both players.
 */
public class ValueComparator implements Comparator<UUID> {

	private final Map<UUID, Integer> kills;

	public ValueComparator(Map<UUID, Integer> kills) {
		this.kills = kills;
	}

	@Override
	public int compare(UUID a, UUID b) {
		int byKills = kills.get(b).compareTo(kills.get(a));
		return byKills != 0 ? byKills : a.compareTo(b);
	}
}
