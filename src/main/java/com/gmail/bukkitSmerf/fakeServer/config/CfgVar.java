/*
 * Holds the six switches of one variable. The fields are final, so an instance never changes once
 * it is built.
 */
package com.gmail.bukkitSmerf.fakeServer.config;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Options of one variable from ServerInfo.Vars.VarCfg. A missing key counts as true.
 */
public class CfgVar {

    public final boolean enabled;
    public final boolean useInImg;
    public final boolean useInMOTD;
    public final boolean useInPlayerList;
    public final boolean useInPlayers;
    public final boolean useInVersionName;

    public CfgVar(boolean enabled, boolean useInImg, boolean useInMOTD, boolean useInPlayerList, boolean useInPlayers, boolean useInVersionName) {
        this.enabled = enabled;
        this.useInImg = useInImg;
        this.useInMOTD = useInMOTD;
        this.useInPlayerList = useInPlayerList;
        this.useInPlayers = useInPlayers;
        this.useInVersionName = useInVersionName;
    }

    /**
     * A null section throws NullPointerException on the first getBoolean.
     */
    public CfgVar(ConfigurationSection cfg) {
        // All six parameters are booleans, so the compiler won't catch swapped arguments; this
        // order has to match the other constructor's.
        this(cfg.getBoolean("enabled", true), cfg.getBoolean("useInImg", true), cfg.getBoolean("useInMOTD", true),
                cfg.getBoolean("useInPlayerList", true), cfg.getBoolean("useInPlayers", true), cfg.getBoolean("useInVersionName", true));
    }
}
