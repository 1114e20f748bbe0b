/*
 * Checks each ServerInfo section on one ping. Enabled sections rewrite their fields: MOTD, player
 * counts, player list, hidden player sample, protocol, version name and favicon. Disabled ones
 * give back the server's own values. The favicon can come from a file in the plugin folder or from
 * an http URL, and a missing file gives no favicon.
 */
package com.gmail.bukkitSmerf.fakeServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.TestServer.config;

import com.comphenix.protocol.wrappers.WrappedServerPing;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class PingTest {

    @TempDir
    File dir;

    @Test
    void enabledSectionsRewriteTheirFieldsAndDisabledOnesLeaveTheServersOwn() throws Exception {
        // A few bytes are enough: the test only checks that the favicon returns exactly these
        // bytes.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2};
        Files.createDirectories(dir.toPath().resolve("plugins/FakeServer"));
        Files.write(dir.toPath().resolve("plugins/FakeServer/icon.png"), png);
        // Players is %realPlayers%+5 = 2 logged in + 5 = 7, and maxPlayers is %players%+1 = 7 + 1
        // = 8, so %players% means the computed count.
        config(dir, "ServerInfo.Players.players", "%realPlayers%+5", "ServerInfo.Players.maxPlayers", "%players%+1",
                "ServerInfo.MOTD.msg", Arrays.asList("&aOne", "&bTwo"), "ServerInfo.PlayerList.msg", "List &6here",
                "ServerInfo.Img.enabled", true, "ServerInfo.Img.img", "icon.png", "ServerInfo.BlockPlayers.enabled", true,
                "ServerInfo.FakeProtocol.enabled", true, "ServerInfo.FakeProtocol.fakeProtocolID", 99,
                "ServerInfo.VersionName.enabled", true, "ServerInfo.VersionName.msg", "&cFake");
        StandInServer server = new StandInServer(dir);
        server.login("Alex", "127.0.0.3");
        server.login("Bob", "127.0.0.4");

        WrappedServerPing ping = server.ping("127.0.0.9");
        // The list entries are joined with newlines and their & codes turned into section-sign
        // codes.
        assertEquals("\u00a7aOne\n\u00a7bTwo", ping.getMotD());
        assertEquals(7, ping.getPlayersOnline());
        assertEquals(8, ping.getPlayersMaximum());
        assertEquals("List \u00a76here", ping.getPlayers().get(0).getName());
        // BlockPlayers hides the player sample.
        assertFalse(ping.isPlayersVisible());
        assertEquals(99, ping.getVersionProtocol());
        assertEquals("\u00a7cFake", ping.getVersionName());
        assertTrue(Arrays.equals(png, ping.getFavicon().getDataCopy()));

        config(dir, "ServerInfo.Players.enabled", false, "ServerInfo.MOTD.enabled", false, "ServerInfo.PlayerList.enabled", false);
        server.command(null, "fakeserver");
        // With these sections off, the reply holds the server's own MOTD, 2 of 20 real players,
        // their names and no favicon.
        assertEquals("A Minecraft Server\n2/20\n[Alex, Bob]\ntrue\n1.7.10\n5\nnone", fields(server.ping("127.0.0.9")));

        // Port 0 lets the system pick a free port, which the URL below reads back.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        http.start();
        config(dir, "ServerInfo.Img.enabled", true, "ServerInfo.Img.img", "http://127.0.0.1:" + http.getAddress().getPort() + "/icon.png");
        server.command(null, "fakeserver");
        assertTrue(Arrays.equals(png, server.ping("127.0.0.10").getFavicon().getDataCopy()));
        http.stop(0);

        config(dir, "ServerInfo.Img.enabled", true, "ServerInfo.Img.img", "missing.png");
        server.command(null, "fakeserver");
        // An image file that does not exist leaves the favicon null, and the ping still gets a
        // reply.
        assertNull(server.ping("127.0.0.11").getFavicon());
    }

    private static String fields(WrappedServerPing ping) {
        // The multiline regex removes each line's "label: " prefix, leaving only the values.
        return String.join("\n", StandInServer.describe(ping).replaceAll("(?m)^[^:]*: ", "").split("\n"));
    }
}
