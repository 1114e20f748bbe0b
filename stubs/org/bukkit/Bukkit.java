// Stand-in for Bukkit's static entry point, written from this project's calls; the stand-in
// server (standin.StandInServer) fills its fields.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    /**
     * Each getter reads these static fields instead of asking a running server; maxPlayers starts
     * at 20.
     */
    public static boolean whitelist;
    public static int maxPlayers = 20;
    public static final List<Player> players = new ArrayList<>();
    public static final List<World> worlds = new ArrayList<>();
    public static PluginManager pluginManager;
    public static BukkitScheduler scheduler;
    public static ServicesManager servicesManager;

    public static boolean hasWhitelist() {
        return whitelist;
    }

    public static void setWhitelist(boolean value) {
        whitelist = value;
    }

    public static Player[] getOnlinePlayers() {
        return players.toArray(new Player[0]);
    }

    public static int getMaxPlayers() {
        return maxPlayers;
    }

    public static List<World> getWorlds() {
        return worlds;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static ServicesManager getServicesManager() {
        return servicesManager;
    }

    public static Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    private Bukkit() {
    }
}
