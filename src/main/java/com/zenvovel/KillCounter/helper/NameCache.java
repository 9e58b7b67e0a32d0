/*
 * Keeps one shared, static map from UUID to player name. getCache returns a stored entry, or else
 * asks NameFetcher for the name and keeps the new entry, because the constructor registers itself;
 * nothing here removes entries.
 */
package com.zenvovel.KillCounter.helper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NameCache {

	private final UUID uuid;
	private final String name;
	private static Map<UUID, NameCache> names = new HashMap<>();

	public NameCache(UUID uuid, String name) {
		this.uuid = uuid;
		this.name = name;
		names.put(uuid, this);
	}

	public UUID getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public static NameCache getCache(UUID uuid) throws Exception {
		if (names.containsKey(uuid)) {
			return names.get(uuid);
		} else {
			return new NameCache(uuid, new NameFetcher(Arrays.asList(uuid)).call().get(uuid));
		}
	}
}
