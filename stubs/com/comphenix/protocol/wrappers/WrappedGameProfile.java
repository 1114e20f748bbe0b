// Stand-in for ProtocolLib's WrappedGameProfile: the name shown in a player list.
package com.comphenix.protocol.wrappers;

import java.util.UUID;

public class WrappedGameProfile {

    private final String name;

    public WrappedGameProfile(UUID id, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
