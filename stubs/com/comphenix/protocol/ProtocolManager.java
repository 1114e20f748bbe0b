// Stand-in for ProtocolLib's ProtocolManager: only the member this project calls.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketListener;

public interface ProtocolManager {

    void addPacketListener(PacketListener listener);
}
