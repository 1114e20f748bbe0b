package com.gmail.bukkitSmerf.fakeServer.api;

import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoVariables;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired for every status ping when modSupport is on, before the values are written into it. It
 * is asynchronous, as the packet listener runs off the main thread. Cancelling it leaves the
 * server's own ping; a listener may change the data or replace it.
 */
public class PlayerPingEvent extends Event implements Cancellable {

    /**
     * Bukkit registers listeners through the static getHandlerList, so it and getHandlers must
     * return this same list.
     */
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final boolean know;
    private final String nickname;
    private InfoVariables data;
    private boolean cancelled = false;

    public PlayerPingEvent(Player player, boolean know, String nickname, InfoVariables data) {
        // Marks the event asynchronous. Bukkit throws if such an event is called from the main
        // server thread.
        super(true);
        this.player = player;
        this.know = know;
        this.nickname = nickname;
        this.data = data;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isKnow() {
        return know;
    }

    public String getNickname() {
        return nickname;
    }

    public InfoVariables getData() {
        return data;
    }

    /**
     * The replacement is what the ping is filled from. In ApiTest a new InfoVariables with only
     * its MOTD set gives that MOTD.
     */
    public void setData(InfoVariables data) {
        this.data = data;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
