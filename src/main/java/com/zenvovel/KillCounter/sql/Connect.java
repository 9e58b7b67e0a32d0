/*
 * Stores kill counts in MySQL over JDBC, using one table with a uuid primary key and one INT
 * column per world. Construction reads connection settings from the plugin config and runs
 * createDatabase, which creates the database, sets created, then creates the table. Until created
 * is set, getConnection connects to the server without selecting a database. On the normal path
 * each method opens its own connection and closes it before returning. A world column must be
 * added with addWorld before counts for it can be read, and a row must exist via createPlayer
 * before setKills changes anything.
 */
package com.zenvovel.KillCounter.sql;

import com.zenvovel.KillCounter.KillCounter;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Connect {

	private final String host, port, user, password, database, table;
	
	/**
	 * Starts false so the first connection in createDatabase goes to the bare server, since the
	 * database may not exist yet.
	 */
	private boolean created = false;
	
	public Connect() {
		KillCounter kc = KillCounter.getInstance();
		this.host = kc.getConfig().getString("host");
		this.port = kc.getConfig().getString("port");
		this.user = kc.getConfig().getString("user");
		this.password = kc.getConfig().getString("pass");
		this.database = kc.getConfig().getString("database");
		this.table = "minecavekills";
		
		try {
			// A failure is only printed; created may then stay false, so later calls connect
			// without selecting a database.
			createDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private Connection getConnection() throws SQLException {
		
		if (created) {
			String url = "jdbc:mysql://" + host + ":" + port + "/" + database;
			return DriverManager.getConnection(url, user, password);
		}
		
		String url = "jdbc:mysql://" + host + ":" + port;
		return DriverManager.getConnection(url, user, password);
	}
	
	/**
	 * Creates the database after initalization
	 * @throws SQLException if there is a databse error.
	 */
	public void createDatabase() throws SQLException {
		Connection connection = getConnection();
		
		String query = "CREATE DATABASE IF NOT EXISTS " + database;
		PreparedStatement preparedStatement = connection.prepareStatement(query);
		preparedStatement.executeUpdate();
		
		preparedStatement.close();
		connection.close();
		
		created = true;
		// Must run after created is set, so the table is created inside the named database.
		createTable();
	}
	
	private void createTable() throws SQLException {
		Connection connection = getConnection();
		
		// Only the uuid column is created here; world columns are added later by addWorld.
		String query = "CREATE TABLE IF NOT EXISTS " + table + " (`uuid` varchar(64) PRIMARY KEY NOT NULL)";
		PreparedStatement preparedStatement = connection.prepareStatement(query);
		preparedStatement.executeUpdate();
		
		preparedStatement.close();
		connection.close();
	}
	
	public boolean playerInTable(UUID uuid) throws SQLException {
		Connection connection = getConnection();
		
		String query = "SELECT * FROM `" + table + "` WHERE `uuid` ='" + uuid.toString() + "'";
		PreparedStatement preparedStatement = connection.prepareStatement(query);
		ResultSet resultSet = preparedStatement.executeQuery();
		
		// Only whether at least one row matches matters; no column of the row is read.
		if (!resultSet.next()) {
			preparedStatement.close();
			connection.close();
			return false;
		}
		
		preparedStatement.close();
		connection.close();
		return true;
	}
	
	public void createPlayer(UUID uuid) throws SQLException {
		Connection connection = getConnection();
		
		String query = "INSERT INTO " + table + " (uuid) VALUES ('" + uuid.toString() + "');";
		PreparedStatement preparedStatement = connection.prepareStatement(query);
		preparedStatement.executeUpdate();
		
		preparedStatement.close();
		connection.close();
	}
	
	public void addWorld(String world) throws SQLException {
		Connection connection = getConnection();
		
		DatabaseMetaData md = connection.getMetaData();
		// Every character other than a letter, digit or underscore becomes an underscore, e.g.
		// "world-nether" becomes "world_nether", so two distinct world names can map to one
		// column.
		world = world.replaceAll("[^a-zA-Z0-9_]", "_");
		ResultSet rs = md.getColumns(null, null, table, world);
		// The column is added only when the metadata lookup returns no column of that name for the
		// table.
		if (!rs.next()) {
			String query = "ALTER TABLE " + table + " ADD " + world + " INT(255)";
			PreparedStatement preparedStatement = connection.prepareStatement(query);
			preparedStatement.executeUpdate();
			
			preparedStatement.close();
		}
		
		connection.close();
	}
	
	public int getKills(UUID uuid, String world) throws SQLException {
		Connection connection = getConnection();
		world = world.replaceAll("[^a-zA-Z0-9_]", "_");
		
		String query = "SELECT " + world + " FROM `" + table + "` WHERE `uuid` ='" + uuid.toString() + "'";
		PreparedStatement preparedStatement = connection.prepareStatement(query);
		ResultSet resultSet = preparedStatement.executeQuery();
		
		// A missing row yields 0, and a NULL column value also reads as 0 through getInt.
		if (resultSet.next()) {
			int kills = resultSet.getInt(world);
			preparedStatement.close();
			connection.close();
			return kills;
		}
		
		preparedStatement.close();
		connection.close();
		return 0;
	}
	
	public void setKills(UUID uuid, String world, int kills) throws SQLException {
		Connection connection = getConnection();
		world = world.replaceAll("[^a-zA-Z0-9_]", "_");
		
		// The count is sent as a quoted string, which MySQL converts for the INT column.
		String query = "UPDATE `" + table + "` SET `" + world + "`='" + kills + "' WHERE `uuid` ='" + uuid.toString() + "'";
		PreparedStatement preparedStatement = connection.prepareStatement(query);
		preparedStatement.executeUpdate();
		
		preparedStatement.close();
		connection.close();
	}
	
	public Map<UUID, Integer> getKills(String world) {
		Map<UUID, Integer> killsMap = new HashMap<UUID, Integer>();
		
		// Any error, such as a world column that does not exist, is printed, and the entries read
		// before it are still returned.
		try (Connection connection = getConnection()) {
			world = world.replaceAll("[^a-zA-Z0-9_]", "_");
			String query = "SELECT * FROM `" + table + "`";
			PreparedStatement preparedStatement = connection.prepareStatement(query);
			ResultSet resultSet = preparedStatement.executeQuery();
			
			while (resultSet.next()) {
				String uuid = resultSet.getString("uuid");
				int kills = resultSet.getInt(world);
				killsMap.put(UUID.fromString(uuid), kills);
			}
			
			preparedStatement.close();
			connection.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return killsMap;
	}
	
}
