/*
 * Resolves a batch of player names to UUIDs with one POST: the names go out as a JSON array, and
 * each object of the array that comes back gives a name and an id. call() blocks on the network
 * and reads profileApi from the running plug-in's config, so getInstance must already be set.
 */
package com.zenvovel.KillCounter.helper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvovel.KillCounter.KillCounter;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Looks up the UUIDs of players by name at the profile API named by profileApi; names the API does
 * not know are left out.
 */
public class UUIDFetcher implements Callable<Map<String, UUID>> {

	private final List<String> names;

	public UUIDFetcher(List<String> names) {
		this.names = names;
	}

	@Override
	public Map<String, UUID> call() throws Exception {
		Map<String, UUID> uuids = new HashMap<String, UUID>();
		String api = KillCounter.getInstance().getConfig().getString("profileApi");
		HttpURLConnection connection = (HttpURLConnection) new URL(api + "/profiles/minecraft").openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json");
		// This must come before getOutputStream, which refuses to open a request body otherwise.
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(new Gson().toJson(names).getBytes(StandardCharsets.UTF_8));
		out.close();
		// An error status makes getInputStream throw, so call() fails as a whole instead of giving
		// a partial map.
		InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
		for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
			JsonObject profile = element.getAsJsonObject();
			// The API answers the 32 hex digits without dashes.
			String id = profile.get("id").getAsString().replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
			// An id of 0123456789abcdef0123456789abcdef arrives here as
			// 01234567-89ab-cdef-0123-456789abcdef. The key is the name as the API spells it, not
			// as it was asked.
			uuids.put(profile.get("name").getAsString(), UUID.fromString(id));
		}
		reader.close();
		connection.disconnect();
		return uuids;
	}
}
