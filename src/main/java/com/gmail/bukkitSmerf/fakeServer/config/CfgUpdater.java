package com.gmail.bukkitSmerf.fakeServer.config;

import com.gmail.bukkitSmerf.fakeServer.FakeServer;
import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoVariablesHandler;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Brings config.yml up to date with the registered variables: each one gets its VarCfg options,
 * and their descriptions become the file's header.
 */
public class CfgUpdater {

    /**
     * These names must match the keys CfgVar reads. A new CfgVar option has to be added here too.
     */
    private static final String[] OPTIONS = {"enabled", "useInImg", "useInMOTD", "useInPlayerList", "useInPlayers", "useInVersionName"};

    /**
     * Options the user already has are left as they are. A config.yml that cannot be loaded is
     * not written.
     */
    public static void init() {
        try {
            File configFile = new File(FakeServer.getThis().getDataFolder(), "config.yml");
            FileConfiguration config = new YamlConfiguration();
            config.load(configFile);
            StringBuilder header = new StringBuilder("Variables (ServerInfo.Vars.VarCfg.<ID>):");
            for (String id : InfoVariablesHandler.getVarsSet()) {
                String path = "ServerInfo.Vars.VarCfg." + id;
                // Only a wholly missing section is filled. A section holding some options keeps
                // the others absent, and CfgVar reads those as true.
                if (!config.contains(path)) {
                    for (String option : OPTIONS) {
                        config.set(path + "." + option, true);
                    }
                }
                // Each variable adds "\n\nID:" and then its description lines indented by two
                // spaces. The file shows this as "# NICK:" followed by "#   ..." lines.
                header.append("\n\n").append(id).append(':');
                for (String line : InfoVariablesHandler.gerVarComments(id)) {
                    header.append("\n  ").append(line);
                }
            }
            // Replaces any header already in the file on every run.
            config.options().header(header.toString());
            config.save(configFile);
        } catch (Exception ex) {
            // Logged only. Enabling goes on without the file being updated.
            Logger.getLogger(CfgUpdater.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private CfgUpdater() {
    }
}
