// Stand-in for ProtocolLib's PacketContainer: a packet of a type with its status pings.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedServerPing;

import java.util.Arrays;

public class PacketContainer {

    private final PacketType type;
    private final StructureModifier<WrappedServerPing> serverPings;

    /**
     * Pings are passed in directly; ProtocolLib's container reads them from a wrapped packet.
     */
    public PacketContainer(PacketType type, WrappedServerPing... serverPings) {
        this.type = type;
        this.serverPings = new StructureModifier<>(Arrays.asList(serverPings));
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<WrappedServerPing> getServerPings() {
        return serverPings;
    }
}
