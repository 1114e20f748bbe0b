// Stand-in for Bukkit's PlayerLoginEvent: only the members this project and the stand-in server
// call.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerLoginEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final InetAddress address;
    /**
     * Fixed at ALLOWED with no way to disallow; Bukkit's event also has kick results.
     */
    private final Result result = Result.ALLOWED;

    public PlayerLoginEvent(Player player, InetAddress address) {
        this.player = player;
        this.address = address;
    }

    public Player getPlayer() {
        return player;
    }

    public InetAddress getAddress() {
        return address;
    }

    public Result getResult() {
        return result;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public enum Result {
        ALLOWED
    }
}
