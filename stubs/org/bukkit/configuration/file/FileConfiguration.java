// Stand-in for the Bukkit API's FileConfiguration: the keys of a config.yml, over the defaults that the plug-in's jar holds.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public FileConfiguration(InputStream defaults, File file) {
		try (InputStream in = defaults; InputStream saved = file.exists() ? new FileInputStream(file) : null) {
			values.putAll(new Yaml().load(in));
			if (saved != null) {
				values.putAll(new Yaml().load(saved));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Any value as text: "port: 3306" reads as "3306". */
	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}
}
