/*
 * Checks the fakeserver command. A player without permission is refused, and the config stays as
 * it was. The console reloads it for every address. A config file that can't be parsed logs an
 * error and keeps the last good values.
 */
package com.gmail.bukkitSmerf.fakeServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.TestServer.config;
import static standin.TestServer.log;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class ReloadTest {

    @TempDir
    File dir;

    @Test
    void fakeserverRereadsTheConfigForPermittedSendersAndKeepsItOnBrokenYaml() throws Exception {
        config(dir, "ServerInfo.MOTD.msg", "first");
        StandInServer server = new StandInServer(dir);
        server.login("Steve", "127.0.0.5");
        assertEquals("first", server.ping("127.0.0.6").getMotD());

        File file = config(dir, "ServerInfo.MOTD.msg", "second");
        // Steve is a player sender without permission, so he is refused and the MOTD stays
        // "first".
        assertEquals(Arrays.asList("\u00a74No Permissions"), server.command("Steve", "fakeserver"));
        assertEquals("first", server.ping("127.0.0.6").getMotD());
        // A null sender stands for the console, which may reload.
        assertEquals(Arrays.asList("\u00a7aDone"), server.command(null, "fakeserver"));
        assertEquals("second", server.ping("127.0.0.6").getMotD());
        assertEquals("second", server.ping("127.0.0.7").getMotD());

        List<String> warnings = log();
        Files.write(file.toPath(), "ServerInfo: [broken\n  MOTD: {".getBytes());
        // The -x argument still gets the Done reply.
        assertEquals(Arrays.asList("\u00a7aDone"), server.command(null, "fakeserver -x"));
        assertTrue(warnings.stream().anyMatch(line -> line.contains("Error when trying create or load config file!")));
        // The broken file left the earlier MOTD in place.
        assertEquals("second", server.ping("127.0.0.6").getMotD());
    }
}
