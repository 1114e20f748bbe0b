/*
 * Checks config.yml after a reload. Every registered variable gets a VarCfg section, options the
 * user set keep their values, and each variable's description ends up in the file header.
 */
package com.gmail.bukkitSmerf.fakeServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.TestServer.config;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class ConfigUpdaterTest {

    @TempDir
    File dir;

    @Test
    void everyVariableGetsItsOptionsAndDescriptionWhileTheUsersValuesStay() throws Exception {
        File file = config(dir, "ServerInfo.MOTD.msg", "%nickname%%date%", "ServerInfo.Vars.VarCfg.NICK.enabled", false,
                "ServerInfo.Vars.VarCfg.NICK.useInMOTD", false);
        StandInServer server = new StandInServer(dir);
        // NICK is disabled, so %nickname% stays as written while the date after it is filled in.
        assertTrue(server.ping("127.0.0.2").getMotD().startsWith("%nickname%2"));
        server.command(null, "fakeserver");

        YamlConfiguration config = new YamlConfiguration();
        config.load(file);
        // NICK comes first because it was already in the file; the others are appended in the
        // order getVarsSet returns them.
        assertEquals("[NICK, DATE, PLAYERS, PLAYERS_NICKNAMES, TIMER1, TIMER2]", config.getConfigurationSection("ServerInfo.Vars.VarCfg").getKeys(false).toString());
        // CfgUpdater skips any path that already exists, so the user's false values survive.
        assertFalse(config.getBoolean("ServerInfo.Vars.VarCfg.NICK.enabled", true));
        assertFalse(config.getBoolean("ServerInfo.Vars.VarCfg.NICK.useInMOTD", true));
        // DATE had no section, so each of its options was written as true.
        assertTrue(config.getBoolean("ServerInfo.Vars.VarCfg.DATE.useInMOTD"));
        String text = new String(Files.readAllBytes(file.toPath()));
        // In the header each id line is followed by its description lines indented by two spaces;
        // saved as YAML, "  line" becomes "#   line".
        assertTrue(text.contains("# NICK:\n#   Contains only one variable:\n#   %nickname% - replaced by nickname of player if know\n"), text);
        assertTrue(text.contains("#   %fulldate% - date and time both, separeted by space\n"));
    }
}
