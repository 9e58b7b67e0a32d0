package com.zenvovel.KillCounter.helper;

import com.google.gson.JsonParser;
import com.zenvovel.KillCounter.KillCounter;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Looks up the names of players by UUID at the profile API named by profileApi.
 */
public class NameFetcher implements Callable<Map<UUID, String>> {

	private final List<UUID> uuids;

	public NameFetcher(List<UUID> uuids) {
		this.uuids = uuids;
	}

	@Override
	public Map<UUID, String> call() throws Exception {
		Map<UUID, String> names = new HashMap<UUID, String>();
		String api = KillCounter.getInstance().getConfig().getString("profileApi");
		for (UUID uuid : uuids) {
			HttpURLConnection connection = (HttpURLConnection) new URL(api + "/user/profile/" + uuid.toString().replace("-", "")).openConnection();
			// A UUID that the API does not know gets no profile and is left out.
			if (connection.getResponseCode() == 200) {
				InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
				names.put(uuid, JsonParser.parseReader(reader).getAsJsonObject().get("name").getAsString());
				reader.close();
			}
			connection.disconnect();
		}
		return names;
	}
}
