/*
 * Checks three config rules on one ping. A removed MOTD section falls back to the default text,
 * Replacement entries rewrite strings, and VarCfg switches stop a variable in one field or
 * everywhere.
 */
package com.gmail.bukkitSmerf.fakeServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static standin.TestServer.config;

import com.comphenix.protocol.wrappers.WrappedServerPing;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class ConfigRulesTest {

    @TempDir
    File dir;

    @Test
    void defaultsReplacementsAndVariableOptionsApply() throws Exception {
        config(dir, "ServerInfo.MOTD", null, "ServerInfo.PlayerList.msg", "Today %date% %nickname%",
                "ServerInfo.Vars.VarCfg.NICK.enabled", false, "ServerInfo.Vars.VarCfg.DATE.useInMOTD", false,
                "ServerInfo.Vars.Replacement.a.string", "Today", "ServerInfo.Vars.Replacement.a.replace", "Now",
                "ServerInfo.Vars.VarCfg.PLAYERS.useInPlayers", false, "ServerInfo.Players.players", "50", "ServerInfo.Players.maxPlayers", "100");
        WrappedServerPing ping = new StandInServer(dir).ping("127.0.0.2");
        // The default MOTD after the Today-to-Now replacement; %date% stays because DATE.useInMOTD
        // is false.
        assertEquals("\u00a7aWelcome to our server!\n\u00a77Now is %date%", ping.getMotD());
        // In the player list DATE still applies, but %nickname% stays because NICK is disabled
        // everywhere.
        assertEquals("Now " + new SimpleDateFormat("yy-MM-dd").format(new Date()) + " %nickname%", ping.getPlayers().get(0).getName());
        assertEquals("50/100", ping.getPlayersOnline() + "/" + ping.getPlayersMaximum());
    }
}
