// Stand-in for the Bukkit API's JavaPlugin: a plug-in with its data folder, its config.yml and the commands of its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private File dataFolder;
	private FileConfiguration config;
	/** Commands by their names and aliases. */
	private final Map<String, Command> commands = new HashMap<String, Command>();

	/** What a server's plug-in loader does before onEnable: the data folder and the commands of plugin.yml. */
	public void init(File dataFolder, Map<String, Map<String, Object>> commands) {
		this.dataFolder = dataFolder;
		commands.forEach((name, settings) -> {
			Command command = new Command();
			this.commands.put(name, command);
			if (settings != null && settings.get("aliases") instanceof List) {
				for (Object alias : (List<?>) settings.get("aliases")) {
					this.commands.put(alias.toString(), command);
				}
			}
		});
	}

	public abstract void onEnable();

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			dataFolder.mkdirs();
			try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration(getClass().getResourceAsStream("/config.yml"), new File(dataFolder, "config.yml"));
		}
		return config;
	}

	public Command getCommand(String name) {
		return commands.get(name.toLowerCase());
	}
}
