// Stand-in for Bukkit's Plugin: this project only hands its instance on.
package org.bukkit.plugin;

public interface Plugin {
}
