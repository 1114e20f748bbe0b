/*
 * Checks how a known address is treated. After a login stores its address and nickname, pings from
 * that address use every IfKnow value, while other addresses get the plain values. A later login
 * from the same address replaces the stored nickname. With saveNicknames off, the address is no
 * longer answered as known.
 */
package com.gmail.bukkitSmerf.fakeServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static standin.TestServer.config;
import static standin.TestServer.sql;

import com.comphenix.protocol.wrappers.WrappedServerPing;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class KnownPlayerTest {

    @TempDir
    File dir;

    @Test
    void aStoredAddressGetsTheIfKnowValuesWithItsNickname() throws Exception {
        Object[] settings = {"ServerInfo.MOTD.msg", "Hello", "ServerInfo.MOTD.IfKnow.msg", "Hi %nickname% @player<2><none>@",
            "ServerInfo.PlayerList.msg", "list", "ServerInfo.PlayerList.IfKnow.msg", "list of %nickname%",
            "ServerInfo.Players.IfKnow.players", "40", "ServerInfo.Players.IfKnow.maxPlayers", "50",
            "ServerInfo.VersionName.IfKnow.enabled", true, "ServerInfo.VersionName.IfKnow.msg", "v %nickname%",
            "ServerInfo.FakeProtocol.IfKnow.enabled", true, "ServerInfo.FakeProtocol.IfKnow.fakeProtocolID", 3};
        config(dir, settings);
        StandInServer server = new StandInServer(dir);
        assertEquals("Hello", server.ping("127.0.0.5").getMotD());
        server.login("Steve", "127.0.0.5");
        assertEquals(Arrays.asList("127.0.0.5|Steve"), sql(dir, "SELECT * FROM FakePlayers"));

        WrappedServerPing ping = server.ping("127.0.0.5");
        assertEquals("Hi Steve none|list of Steve|40/50|v Steve|3", ping.getMotD() + "|" + ping.getPlayers().get(0).getName() + "|"
                + ping.getPlayersOnline() + "/" + ping.getPlayersMaximum() + "|" + ping.getVersionName() + "|" + ping.getVersionProtocol());
        ping = server.ping("127.0.0.6");
        // The unknown address gets the plain MOTD and list; 1/20 is one real player, and 1.7.10
        // with protocol 5 is the server's own version.
        assertEquals("Hello|list|1/20|1.7.10|5", ping.getMotD() + "|" + ping.getPlayers().get(0).getName() + "|"
                + ping.getPlayersOnline() + "/" + ping.getPlayersMaximum() + "|" + ping.getVersionName() + "|" + ping.getVersionProtocol());

        server.login("Alex", "127.0.0.5");
        // Steve and Alex are both online now, so the second player is Alex, and the stored
        // nickname for this address is Alex too.
        assertEquals("Hi Alex Alex", server.ping("127.0.0.5").getMotD());
        server.command(null, "fakeserver");
        assertEquals("Hi Alex Alex", server.ping("127.0.0.5").getMotD());

        config(dir, "saveNicknames", false, "ServerInfo.MOTD.msg", "Hello", "ServerInfo.MOTD.IfKnow.msg", "Hi %nickname%");
        server.command(null, "fakeserver");
        server.login("Bob", "127.0.0.7");
        // Bob's login was not stored, so only Alex's row remains.
        assertEquals(Arrays.asList("127.0.0.5|Alex"), sql(dir, "SELECT * FROM FakePlayers"));
        // Alex's row is still stored, but with saveNicknames off the address gets the plain MOTD.
        assertEquals("Hello", server.ping("127.0.0.5").getMotD());
    }
}
