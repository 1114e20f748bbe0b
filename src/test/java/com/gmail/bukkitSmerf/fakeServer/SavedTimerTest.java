/*
 * Checks that a saved timer survives a restart. Each run starts a fresh JVM, so anything it knows
 * between runs comes from the database. Removing delays with -RD clears the saved end, and the
 * next ping saves a new one.
 */
package com.gmail.bukkitSmerf.fakeServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.TestServer.config;
import static standin.TestServer.sql;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SavedTimerTest {

    @TempDir
    File dir;

    /** Starts the stand-in server in its own JVM, as a restart would, and types the lines at its console. */
    private String run(String... lines) throws Exception {
        // Uses the same java binary and classpath with the data folder as argument; stderr is
        // discarded so only stdout is read.
        Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "standin.StandInServer", dir.getPath())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Closing stdin after the lines and "stop" ends the console input.
        server.getOutputStream().write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        server.getOutputStream().close();
        // readAllBytes blocks until the process closes stdout, so this returns only after the
        // server stops.
        return new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private long savedEnd() throws Exception {
        // Fails with IndexOutOfBoundsException when no row with ID d exists.
        return Long.parseLong(sql(dir, "SELECT endTime FROM FakeDelay WHERE ID = 'd'").get(0));
    }

    @Test
    void aSavedTimerGoesOnAfterARestartUntilItsDelaysAreRemoved() throws Exception {
        config(dir, "ServerInfo.MOTD.msg", "@timer<d><2m><true><#m min #s s><10m><end>@");
        run("ping 127.0.0.2");
        long end = savedEnd();
        // The second run shows the timer still counting, and 826 shows its saved end did not
        // change.
        assertTrue(run("ping 127.0.0.2").contains("MOTD: 11 min"));
        assertEquals(end, savedEnd());

        String output = run("ping 127.0.0.2", "fakeserver -RD");
        assertTrue(output.contains("Removed delays!"), output);
        assertEquals(0, sql(dir, "SELECT * FROM FakeDelay").size());

        run("ping 127.0.0.2");
        // After -RD the timer starts over and saves a later end.
        assertTrue(savedEnd() > end);
    }
}
