// Stand-in for ProtocolLib's PacketAdapter: remembers the packet types it listens for.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {

    private final Iterable<? extends PacketType> types;

    /**
     * Plugin, priority and options are dropped here; ProtocolLib's adapter keeps them.
     */
    public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, Iterable<? extends PacketType> types, ListenerOptions... options) {
        this.types = types;
    }

    public boolean listensFor(PacketType type) {
        for (PacketType listened : types) {
            if (listened == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
    }
}
