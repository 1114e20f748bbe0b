package com.gmail.bukkitSmerf.fakeServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class StartTest {

    @TempDir
    File dir;

    @Test
    void firstStartWritesItsFilesAndAnswersPingsWithTheBundledMotd() throws Exception {
        StandInServer server = new StandInServer(dir);
        for (String name : new String[]{"config.yml", "DontUseThat.yml", "SQLite.db"}) {
            assertTrue(new File(dir, "plugins/FakeServer/" + name).isFile(), name);
        }
        assertEquals("\u00a7aWelcome to our server!\n\u00a77Today is " + new SimpleDateFormat("yy-MM-dd").format(new Date()), server.ping("127.0.0.2").getMotD());

        File broken = new File(dir, "broken");
        // mkdirs makes SQLite.db a directory, so it cannot be opened as a database file.
        new File(broken, "plugins/FakeServer/SQLite.db").mkdirs();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err));
        try {
            new StandInServer(broken);
        } catch (Exception e) {
            // The start goes on without a database and fails further on.
        }
        assertTrue(err.toString().contains("SQLException"), err.toString());
    }
}
