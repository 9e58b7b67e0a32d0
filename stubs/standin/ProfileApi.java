// Stand-in for the profile web API: on 127.0.0.1, it turns the account names it is given into the
// UUIDs that the stand-in server gives them, and back. Arguments: <port> <name>...
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileApi {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Arrays.asList(args).subList(1, args.length));
		System.out.println("Profile API on http://127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port, List<String> names) throws IOException {
		Gson gson = new Gson();
		// Accounts by their UUID's 32 hex digits.
		Map<String, String> accounts = new HashMap<String, String>();
		for (String name : names) {
			accounts.put(Server.uuid(name).toString().replace("-", ""), name);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Any request method and any number of names are served here, unlike the real profile API,
		// which takes only POST and refuses a request for more than ten names.
		server.createContext("/profiles/minecraft", exchange -> {
			List<String> asked = new ArrayList<String>();
			for (String name : gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), String[].class)) {
				asked.add(name.toLowerCase());
			}
			List<Map<String, String>> profiles = new ArrayList<Map<String, String>>();
			accounts.forEach((id, name) -> {
				if (asked.contains(name.toLowerCase())) {
					profiles.add(Map.of("id", id, "name", name));
				}
			});
			answer(exchange, 200, gson.toJson(profiles));
		});
		server.createContext("/user/profile/", exchange -> {
			String id = exchange.getRequestURI().getPath().substring("/user/profile/".length());
			String name = accounts.get(id);
			answer(exchange, name == null ? 404 : 200, name == null ? "" : gson.toJson(Map.of("id", id, "name", name)));
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
