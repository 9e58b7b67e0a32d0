package com.zenvovel.KillCounter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenvovel.KillCounter.obj.KillPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ProfileApi;
import standin.Server;

/**
 * Runs the plug-in in the stand-in server against MariaDB on 127.0.0.1:3306, in the database
 * killcounter_test, with the profile API stand-in on a free port.
 */
class KillCounterTest {

	private static final String DATABASE = "jdbc:mysql://127.0.0.1:3306/";

	@BeforeAll
	static void start() throws Exception {
		// The database is dropped before the server starts, so no table from an earlier run is
		// left.
		sql("DROP DATABASE IF EXISTS killcounter_test");
		// Every player of these tests, as /topkills names whoever is in the table.
		List<String> accounts = new ArrayList<String>(Arrays.asList("Joiner", "Killer", "Victim", "Ten", "Cached", "Online", "Offline", "Nobody", "Admin"));
		for (int i = 1; i <= 12; i++) {
			accounts.add("Top" + i);
		}
		// Port 0 lets the system pick a free port, and getPort reads back the one it chose.
		int port = ProfileApi.start(0, accounts).getAddress().getPort();
		Files.createDirectories(Path.of("plugins/KillCounter"));
		Files.writeString(Path.of("plugins/KillCounter/config.yml"), "database: killcounter_test\nprofileApi: http://127.0.0.1:" + port + "\n");
		// Players who join start in the first world, world. arena-1 checks how a hyphenated world
		// name becomes a column.
		Server.start("world", "arena-1", "top", "cached", "later");
	}

	@Test
	void enableAddsAColumnForEveryWorld() throws Exception {
		// arena-1 is expected as arena_1, with the columns in the order of the worlds at enable.
		assertEquals("uuid world arena_1 top cached later", String.join(" ", query("SELECT column_name FROM information_schema.columns WHERE table_schema = 'killcounter_test' AND table_name = 'minecavekills' ORDER BY ordinal_position")));
	}

	@Test
	void joinCreatesTheRowOnce() throws Exception {
		run("join Joiner", "quit Joiner", "join Joiner");
		assertEquals(List.of("1"), query("SELECT COUNT(*) FROM killcounter_test.minecavekills WHERE uuid = '" + Server.uuid("Joiner") + "'"));
		assertEquals(0, KillPlayer.getKillPlayer(Server.uuid("Joiner")).getKills("world"));
	}

	@Test
	void killCountsInTheKillersWorldUntilQuitOrKickWritesItBack() throws Exception {
		// Killer's first kill is in world. The second, after the tp, counts in arena-1 although
		// Victim is still in world. A death with no killer counts nothing, and Victim's kill is in
		// world.
		run("join Killer", "join Victim", "death Victim Killer", "tp Killer arena-1", "death Victim Killer", "death Killer", "death Killer Victim");
		assertEquals(1, KillPlayer.getKillPlayer(Server.uuid("Killer")).getKills("arena-1"));
		// The table still reads 0 because the kills stay in memory until the player leaves.
		assertEquals(List.of("0"), query(kills("Killer", "world")));
		run("quit Killer", "kick Victim");
		assertNull(KillPlayer.getKillPlayer(Server.uuid("Killer")));
		assertNull(KillPlayer.getKillPlayer(Server.uuid("Victim")));
		assertEquals(List.of("1"), query(kills("Killer", "world")));
		assertEquals(List.of("1"), query(kills("Killer", "arena_1")));
		assertEquals(List.of("1"), query(kills("Victim", "world")));
	}

	@Test
	void topKillsListsTenMostKillsFirstWithEqualKillsKept() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Top1 to Top11 get kills equal to their number and Top12 gets 11, so two players tie
			// at the top and Top1 and Top2 fall outside the ten.
			sql("INSERT INTO killcounter_test.minecavekills (uuid, top) VALUES (?, ?)", Server.uuid("Top" + i), i == 12 ? 11 : i);
		}
		List<String> expected = new ArrayList<String>(List.of("Top kills:", "1. Top12 - 11", "2. Top11 - 11"));
		// i runs from 10 down to 3 and fills ranks 3 to 10, for example Top10 at rank 13 - 10 = 3.
		for (int i = 10; i >= 3; i--) {
			expected.add((13 - i) + ". Top" + i + " - " + i);
		}
		assertEquals(expected, run("topkills top"));
		run("join Ten", "tp Ten top");
		// Ten stands in top, so the command with no world lists top. Index 10 is the tenth entry
		// after the header line.
		assertEquals("[Ten] 10. Top3 - 3", run("as Ten killstop").get(10));
		// The console has no world of its own, and two arguments are too many.
		assertEquals(List.of("Please, specify a world!", "Usage: /topkills [<world>]"), run("topkills", "topkills top world"));
	}

	@Test
	void topKillsRepeatsItsLinesOnlyWhileTheCacheIsUsed() throws Exception {
		run("join Cached", "kc set Cached 3 cached", "quit Cached");
		assertEquals("1. Cached - 3", run("topkills cached").get(1));
		run("kc set Cached 5 cached");
		// This still shows 3: with the cache on, the earlier lines are repeated although the table
		// now holds 5.
		assertEquals("1. Cached - 3", run("topkills cached").get(1));
		KillCounter.getInstance().getConfig().set("useCache", false);
		assertEquals("1. Cached - 5", run("topkills cached").get(1));
		// The setting is restored because the config is shared with the tests that run afterwards.
		KillCounter.getInstance().getConfig().set("useCache", true);
	}

	@Test
	void kcChangesAnOnlinePlayerInMemoryAndTable() throws Exception {
		// The world later is not loaded at the join, so its count stays in the table alone.
		World later = Bukkit.getWorld("later");
		Bukkit.worlds.remove(later);
		// In world the count goes 7, then 7 - 10 gives 0 rather than -3. The 2 goes to arena-1
		// alone.
		run("join Online", "kc set Online 7", "kc add Online 2 arena-1", "kc remove Online 10");
		Bukkit.worlds.add(later);
		sql("UPDATE killcounter_test.minecavekills SET later = 4 WHERE uuid = ?", Server.uuid("Online"));
		// 4 + 2 - 1 = 5 in the table.
		run("kc add Online 2 later", "kc remove Online 1 later");
		assertEquals(List.of("5"), query(kills("Online", "later")));
		assertEquals(0, KillPlayer.getKillPlayer(Server.uuid("Online")).getKills("world"));
		assertEquals(2, KillPlayer.getKillPlayer(Server.uuid("Online")).getKills("arena-1"));
		assertEquals(List.of("0"), query(kills("Online", "world")));
		assertEquals(List.of("2"), query(kills("Online", "arena_1")));
	}

	@Test
	void kcChangesAnOfflinePlayerInTheTable() throws Exception {
		run("join Offline", "quit Offline");
		// 7 + 2 = 9 lands in the table while the player is offline.
		assertEquals(List.of("Offline kills set to 7!", "Added 2 kill(s) to the player Offline!"), run("kc set Offline 7", "kc add Offline 2"));
		assertEquals(List.of("9"), query(kills("Offline", "world")));
		// Removing more than the count leaves 0.
		run("kc remove Offline 100");
		assertEquals(List.of("0"), query(kills("Offline", "world")));
		// Nobody is known to the profile API but never joined, so has no row.
		assertEquals(List.of("Player not found!"), run("kc set Nobody 1"));
	}

	@Test
	void kcNeedsPermissionAndItsArguments() throws Exception {
		run("join Admin");
		assertEquals(List.of("[Admin] You don't have permissions to run this command!"), run("as Admin kc set Admin 1"));
		run("op Admin");
		assertEquals(List.of("[Admin] Admin kills set to 1!"), run("as Admin kc set Admin 1"));
		String usage = "Usage: /kc <set|add|remove> <player> <amount> [<world>]";
		// A missing amount and an unknown action both get the usage line.
		assertEquals(List.of(usage, usage), run("kc set Admin", "kc give Admin 1"));
	}

	/** Runs console lines and gives back what they printed, a line each. */
	private static List<String> run(String... lines) {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try {
			for (String line : lines) {
				Server.run(line);
			}
		} finally {
			// Restoring in finally keeps a failing line from leaving System.out captured for the
			// tests after it.
			System.setOut(console);
		}
		// Empty output needs its own case because "".split("\n") gives one empty string, not an
		// empty list.
		return printed.size() == 0 ? List.of() : List.of(printed.toString().split("\n"));
	}

	private static String kills(String player, String column) {
		// COALESCE turns a NULL cell, such as a world column never written, into 0. Callers pass
		// column names, so arena-1 is given as arena_1.
		return "SELECT COALESCE(" + column + ", 0) FROM killcounter_test.minecavekills WHERE uuid = '" + Server.uuid(player) + "'";
	}

	private static List<String> query(String query) throws Exception {
		// The URL names no database, so every query names killcounter_test itself.
		try (Connection connection = DriverManager.getConnection(DATABASE, "root", ""); ResultSet rows = connection.createStatement().executeQuery(query)) {
			List<String> values = new ArrayList<String>();
			while (rows.next()) {
				values.add(rows.getString(1));
			}
			return values;
		}
	}

	private static void sql(String update, Object... values) throws Exception {
		try (Connection connection = DriverManager.getConnection(DATABASE, "root", ""); PreparedStatement statement = connection.prepareStatement(update)) {
			for (int i = 0; i < values.length; i++) {
				// Every value is bound as text, UUIDs and ints alike.
				statement.setObject(i + 1, values[i].toString());
			}
			statement.executeUpdate();
		}
	}
}
