// Stand-in for ProtocolLib's entry point: the stand-in server sets the manager.
package com.comphenix.protocol;

public class ProtocolLibrary {

    public static ProtocolManager manager;

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
