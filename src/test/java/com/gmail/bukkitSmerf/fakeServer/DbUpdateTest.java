/*
 * Checks the database upgrade run by "fakeserver -U". Rows from the old Players table move into
 * FakePlayers, and an address already there keeps its nickname. The old table is dropped, and the
 * whitelist is switched on during the move and then returned to its earlier state.
 */
package com.gmail.bukkitSmerf.fakeServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.TestServer.config;
import static standin.TestServer.log;
import static standin.TestServer.sql;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class DbUpdateTest {

    @TempDir
    File dir;

    @Test
    void minusUMovesTheOldPlayersTableUnderTheWhitelist() throws Exception {
        config(dir, "ServerInfo.MOTD.IfKnow.msg", "Hi %nickname%");
        StandInServer server = new StandInServer(dir);
        // The old table is created after start-up, so only the -U command can move it.
        sql(dir, "CREATE TABLE Players (Ip, Player)");
        sql(dir, "INSERT INTO Players VALUES ('127.0.0.8', 'Old'), ('127.0.0.9', 'Dup')");
        sql(dir, "INSERT INTO FakePlayers VALUES ('127.0.0.9', 'Kept')");
        List<String> log = log();

        assertEquals(Arrays.asList("\u00a7aDatabase fixed!"), server.command(null, "fakeserver -U"));
        assertEquals(Arrays.asList("127.0.0.8|Old", "127.0.0.9|Kept"), sql(dir, "SELECT * FROM FakePlayers ORDER BY Ip"));
        // No table whose name starts with Players is left in SQLite's catalogue.
        assertEquals(Arrays.asList(), sql(dir, "SELECT name FROM sqlite_master WHERE name LIKE 'Players%'"));
        assertTrue(log.containsAll(Arrays.asList("Whitelist is enabled!", "Whitelist is disabled!")), log.toString());
        assertTrue(log.indexOf("Whitelist is enabled!") < log.indexOf("Whitelist is disabled!"));
        assertEquals(false, Bukkit.hasWhitelist());
        assertEquals("Hi Old", server.ping("127.0.0.8").getMotD());

        Bukkit.setWhitelist(true);
        sql(dir, "CREATE TABLE Players (Ip, Player)");
        server.command(null, "fakeserver -U");
        // A whitelist that was already on is still on after the upgrade.
        assertEquals(true, Bukkit.hasWhitelist());

        Bukkit.setWhitelist(false);
        server.command(null, "fakeserver -U");
        // A run with the whitelist off leaves it off.
        assertEquals(false, Bukkit.hasWhitelist());
    }
}
