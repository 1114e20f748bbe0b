/*
 * Checks the MOTD timer placeholders. After a first start, config.yml gets six timer lines and the
 * fakeserver command must put them in use. One ping is then compared line by line with what each
 * end argument gives. The test also reads timer d's end from the FakeDelay table and pings twice
 * more to watch timer e pass its end.
 */
package com.gmail.bukkitSmerf.fakeServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.TestServer.config;
import static standin.TestServer.sql;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class TimerTest {

    @TempDir
    File dir;

    @Test
    void timersCountTowardsTheEndTheirArgumentsGive() throws Exception {
        StandInServer server = new StandInServer(dir);
        server.ping("127.0.0.2");
        long now = System.currentTimeMillis();
        config(dir, "ServerInfo.MOTD.msg", Arrays.asList("@timerTo<a><2030-01-01 00:00:00><false><#d days><over>@",
                "@timerTo<b><" + (now + 90000) + "><false><#m:#s><over>@", "@timerTo<p><" + (now - 1000) + "><false><#s><over>@",
                "@timer<c><60000><false><#m min #s s><10m><end>@", "@timer<d><2m><true><#m min #s s><10m><end>@",
                "@timer<e><3s><false><#s><1s><end>@"));
        server.command(null, "fakeserver");
        long pinged = System.currentTimeMillis();
        String[] lines = server.ping("127.0.0.2").getMotD().split("\n");
        // This is the whole days left, rounded down by integer division by 86400000 ms.
        long days = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-01 00:00:00").getTime() - now) / 86400000L;
        assertEquals(days + " days", lines[0]);
        // now + 90000 is 90 s ahead, so the line reads 1:30, or 1:29 once a second has gone.
        assertTrue(lines[1].matches("1:(29|30)"), lines[1]);
        assertEquals("over", lines[2]);
        // 60000 ms plus the 10m argument is 11 min, shown as 11 min 0 s or one second less.
        assertTrue(lines[3].matches("10 min 59 s|11 min 0 s"), lines[3]);
        assertTrue(lines[4].matches("11 min 59 s|12 min 0 s"), lines[4]);
        assertTrue(lines[5].matches("[34]"), lines[5]);
        long saved = Long.parseLong(sql(dir, "SELECT endTime FROM FakeDelay WHERE ID = 'd'").get(0));
        // Timer d, the one given true, has its end saved: 2m + 10m = 720000 ms after now, allowed
        // to be 2 s off.
        assertTrue(Math.abs(saved - (now + 720000)) < 2000, saved - now + " ms");

        Thread.sleep(pinged + 4300 - System.currentTimeMillis());
        assertEquals("end", server.ping("127.0.0.2").getMotD().split("\n")[5]);
        Thread.sleep(pinged + 5600 - System.currentTimeMillis());
        assertEquals("2", server.ping("127.0.0.2").getMotD().split("\n")[5]);
    }
}
