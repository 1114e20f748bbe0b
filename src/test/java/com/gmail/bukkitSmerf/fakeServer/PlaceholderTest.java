/*
 * Checks the built-in placeholders. The date and time ones fill in, and @player picks an online
 * player by position with an optional default. The player counts may refer to each other, and when
 * the two counts refer to each other in a loop, both fall back to the server's own numbers.
 */
package com.gmail.bukkitSmerf.fakeServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.TestServer.config;

import com.comphenix.protocol.wrappers.WrappedServerPing;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class PlaceholderTest {

    @TempDir
    File dir;

    @Test
    void datesCountsAndOnlinePlayersAreFilledIn() throws Exception {
        config(dir, "ServerInfo.MOTD.msg", "%date%|%time%|%fulldate%|%money%",
                "ServerInfo.PlayerList.msg", "@player<1><none>@|@player<3><none>@|@player<3>@|@player<2>@",
                "ServerInfo.Players.players", "%maxPlayers%-1", "ServerInfo.Players.maxPlayers", "%realMaxPlayers%");
        StandInServer server = new StandInServer(dir);
        server.login("Alex", "127.0.0.3");
        server.login("Bob", "127.0.0.4");
        WrappedServerPing ping = server.ping("127.0.0.2");
        String date = new SimpleDateFormat("yy-MM-dd").format(new Date());
        // The backreference \1 makes %fulldate% equal %date%, a space, then the same time as
        // %time%.
        assertTrue(ping.getMotD().matches(date + "\\|(\\d\\d:\\d\\d:\\d\\d)\\|" + date + " \\1\\|%money%"), ping.getMotD());
        assertEquals("Alex|none||Bob", ping.getPlayers().get(0).getName());
        // Players is %maxPlayers%-1 = 20 - 1 = 19, and maxPlayers is %realMaxPlayers% = 20.
        assertEquals("19/20", ping.getPlayersOnline() + "/" + ping.getPlayersMaximum());

        config(dir, "ServerInfo.Players.players", "%realPlayers%+1", "ServerInfo.Players.maxPlayers", "%players%*2");
        server.command(null, "fakeserver");
        ping = server.ping("127.0.0.2");
        // Players is 2 real + 1 = 3, and maxPlayers is %players%*2 = 3 * 2 = 6.
        assertEquals("3/6", ping.getPlayersOnline() + "/" + ping.getPlayersMaximum());

        config(dir, "ServerInfo.Players.players", "%maxPlayers%+1", "ServerInfo.Players.maxPlayers", "%players%+1");
        server.command(null, "fakeserver");
        ping = server.ping("127.0.0.2");
        // Each count refers to the other, and the reply holds the real 2 and 20.
        assertEquals("2/20", ping.getPlayersOnline() + "/" + ping.getPlayersMaximum());
    }
}
