/*
 * Checks the public API with modSupport on. Variables registered by another plugin fill the MOTD,
 * and lookups work by ID and by key. Registering with the replace flag set swaps an earlier
 * variable, and unregistering leaves its key as written. The test also covers the data
 * PlayerPingEvent carries and what cancelling, changing or replacing it does to the reply. Last,
 * it checks that no event fires once modSupport is off.
 */
package com.gmail.bukkitSmerf.fakeServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.TestServer.config;

import com.gmail.bukkitSmerf.fakeServer.api.FakeRegisterManager;
import com.gmail.bukkitSmerf.fakeServer.api.PlayerPingEvent;
import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoRegExVariable;
import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoSimpleVariable;
import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoVariables;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class ApiTest {

    @TempDir
    File dir;

    /**
     * Each call makes a new variable with the same ID and key, so two calls collide.
     */
    private static InfoSimpleVariable test(String value) {
        return new InfoSimpleVariable("TEST", new String[]{"%test%"}) {
            @Override
            public String[] getValue(Player p, String nickname, boolean know) {
                return new String[]{value};
            }
        };
    }

    @Test
    void anotherPluginsVariablesAndPingListenerTakePart() throws Exception {
        config(dir, "modSupport", true, "ServerInfo.MOTD.msg", "%test% @echo<hi>@", "ServerInfo.MOTD.IfKnow.msg", "%nickname%");
        StandInServer server = new StandInServer(dir);
        InfoSimpleVariable first = test("one");
        FakeRegisterManager.regsterINFOVariable(first, false);
        // Registered with false, this second TEST does not win: the assertSame lines and the "one
        // HI" reply show the first one stays.
        FakeRegisterManager.regsterINFOVariable(test("two"), false);
        // The "HI" in the reply shows var[0] holds the text inside the angle brackets, hi, not the
        // whole match.
        FakeRegisterManager.regsterINFOVariable(new InfoRegExVariable("ECHO", "\\@echo(<[^@]+>)\\@") {
            @Override
            public String getValue(Player p, String nickname, boolean know, String[] var) {
                return var[0].toUpperCase();
            }
        }, false);
        assertSame(first, FakeRegisterManager.getINFOVariableByID("TEST"));
        assertSame(first, FakeRegisterManager.getINFOVariableByKey("%test%"));
        // A regex variable is looked up by its pattern text.
        assertTrue(FakeRegisterManager.isINFOVariableByKey("\\@echo(<[^@]+>)\\@"));

        List<PlayerPingEvent> events = new ArrayList<>();
        // A one-element array, because the anonymous listener may only capture effectively final
        // locals but the test changes the action between pings.
        String[] action = {""};
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onPing(PlayerPingEvent event) {
                events.add(event);
                // Runs on every ping, so only the "cancel" action leaves the event cancelled.
                event.setCancelled(action[0].equals("cancel"));
                if (action[0].equals("change")) {
                    event.getData().setFakeMOTD("changed");
                } else if (action[0].equals("replace")) {
                    event.setData(new InfoVariables(false));
                    event.getData().setFakeMOTD("replaced");
                }
            }
        }, FakeServer.getThis());

        assertEquals("one HI", server.ping("127.0.0.2").getMotD());
        // The first event is for an address with no stored player: know is false and the nickname
        // is empty.
        assertEquals("127.0.0.2|false|", events.get(0).getData().getIp() + "|" + events.get(0).isKnow() + "|" + events.get(0).getNickname());
        // With true the new TEST replaces the old one, so the next reply reads "two HI".
        FakeRegisterManager.regsterINFOVariable(test("two"), true);
        assertEquals("two HI", server.ping("127.0.0.2").getMotD());
        FakeRegisterManager.unregsterINFOVariable("TEST");
        assertFalse(FakeRegisterManager.isINFOVariableByID("TEST"));
        assertEquals("%test% HI", server.ping("127.0.0.2").getMotD());

        server.login("Steve", "127.0.0.5");
        assertEquals("Steve", server.ping("127.0.0.5").getMotD());
        // Index 3 is the fourth ping, the first one from the logged-in address.
        assertEquals("true|Steve", events.get(3).isKnow() + "|" + events.get(3).getNickname());
        // Cancel gives the server's own MOTD, change edits the given data, and replace sets new
        // data.
        String[][] actionsAndMotds = {{"cancel", "A Minecraft Server"}, {"change", "changed"}, {"replace", "replaced"}};
        for (String[] actionAndMotd : actionsAndMotds) {
            action[0] = actionAndMotd[0];
            assertEquals(actionAndMotd[1], server.ping("127.0.0.2").getMotD());
        }

        config(dir, "modSupport", false, "ServerInfo.MOTD.msg", "%test% @echo<hi>@");
        server.command(null, "fakeserver");
        int fired = events.size();
        assertEquals("%test% HI", server.ping("127.0.0.2").getMotD());
        // After the reload with modSupport off, a ping adds no event.
        assertEquals(fired, events.size());
    }
}
