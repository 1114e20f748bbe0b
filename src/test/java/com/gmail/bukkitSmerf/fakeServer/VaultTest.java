/*
 * Checks the economy and chat placeholders. vault.yml gives Steve and Bob balances, a town bank,
 * and Steve a prefix and suffix, and both MOTD texts get the same placeholder line. A ping from
 * Steve's login address must show his values. A ping from an unknown address must show empty chat
 * parts and 0.0. After the start, every variable used must be enabled in config.yml.
 */
package com.gmail.bukkitSmerf.fakeServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.TestServer.config;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class VaultTest {

    @TempDir
    File dir;

    @Test
    void vaultPlaceholdersComeFromTheEconomyAndChat() throws Exception {
        Files.write(dir.toPath().resolve("vault.yml"), ("balances: {Steve: 12.5, Bob: 3}\nbanks: {town: 300}\n"
                + "prefixes: {Steve: '&c[Admin] '}\nsuffixes: {Steve: ' &7(1)'}\n").getBytes());
        String text = "%prefix%|%suffix%|%money%|@playerMoney<1><none>@|@playerMoney<3><none>@|@playerMoney:<Bob>@|@bankMoney<town>@";
        File file = config(dir, "ServerInfo.MOTD.msg", text, "ServerInfo.MOTD.IfKnow.msg", text);
        StandInServer server = new StandInServer(dir);
        server.login("Steve", "127.0.0.5");
        // &c and &7 come back as section-sign codes, and Bob's 3 prints as 3.0.
        assertEquals("\u00a7c[Admin] | \u00a77(1)|12.5|12.5|none|3.0|300.0", server.ping("127.0.0.5").getMotD());
        assertEquals("||0.0|12.5|none|3.0|300.0", server.ping("127.0.0.6").getMotD());

        YamlConfiguration config = new YamlConfiguration();
        config.load(file);
        for (String id : new String[]{"P_GROUP", "PLAYER_BALANCE", "PLAYERS_BALANCE", "PLAYERS_BALANCE2", "BANK_BALANCE"}) {
            assertTrue(config.getBoolean("ServerInfo.Vars.VarCfg." + id + ".enabled"), id);
        }
    }
}
