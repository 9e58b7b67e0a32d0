// Stand-in for the Bukkit API's Plugin: a plug-in that the stand-in server loaded.
package org.bukkit.plugin;

public interface Plugin {
}
