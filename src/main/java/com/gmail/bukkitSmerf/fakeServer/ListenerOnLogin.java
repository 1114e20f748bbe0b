/*
 * Records which nickname logged in from each IP address. It runs at HIGHEST priority, so most
 * other handlers have already set the login result. Logins that are not allowed, and all logins
 * while saveNicknames is off, are ignored.
 */
package com.gmail.bukkitSmerf.fakeServer;

import com.gmail.bukkitSmerf.fakeServer.config.Cfg;
import com.gmail.bukkitSmerf.fakeServer.database.Db;
import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoVariables;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class ListenerOnLogin implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLogin(PlayerLoginEvent event) {
        if (!event.getResult().equals(PlayerLoginEvent.Result.ALLOWED)
                || !Cfg.cfg.saveNicknames) {
            return;
        }
        final Player p = event.getPlayer();
        final String ip = event.getAddress().getHostAddress();

        // For an IP already stored, its info is updated with the current name before addPlayer
        // records the login.
        if (Db.isPlayer(ip)) {
            InfoVariables.getInfo(p, ip).updateVariables(p, p.getName(), true);
        }
        Db.addPlayer(ip, p.getName());
    }
}
