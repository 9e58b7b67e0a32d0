/*
 * Holds the last built top-kills lines for each world, with one instance per world name kept in a
 * static map that the constructor fills.
 */
package com.zenvovel.KillCounter.helper;

import com.zenvovel.KillCounter.KillCounter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopCache {

	public Long time;
	public Long lastUpdated;
	public List<String> messages;
	public String world;
	public static Map<String, TopCache> caches = new HashMap<String, TopCache>();

	public TopCache(String world) {
		time = 10 * 60 * 1000l;
		messages = new ArrayList<String>();
		this.world = world;
		caches.put(world, this);
		// cacheTime is read in minutes and replaces the ten-minute value set above: 5 gives 300000
		// ms.
		long mins = KillCounter.getInstance().getConfig().getInt("cacheTime");
		time = mins * 60l * 1000l;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
		this.lastUpdated = System.currentTimeMillis();
	}

	public boolean canUpdate() {
		long actual = System.currentTimeMillis();
		// lastUpdated is null until setMessages runs, so a new cache always reports that it can
		// update.
		if (lastUpdated != null && ((actual - lastUpdated) < time)) {
			return false;
		}
		return true;
	}

	public List<String> getMessages() {
		return messages;
	}

	public static TopCache getCache(String world) {
		if (caches.containsKey(world)) {
			return caches.get(world);
		} 
		return new TopCache(world);
	}
}
