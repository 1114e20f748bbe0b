// Stand-in for Bukkit's World: only its name is called.
package org.bukkit;

public interface World {

    String getName();
}
