/*
 * Registers a ProtocolLib listener that rewrites outgoing server-list status replies. For each
 * reply it reads the ping, checks whether the client's address is known in Db, and gets the
 * per-address data from InfoVariables.getInfo. When modSupport is on, other plugins can change or
 * cancel that data through a PlayerPingEvent. Each config section enabled for the known-or-unknown
 * state is then copied into the ping. The constructor sets the static script engine behind calc,
 * which InfoVariables uses for player counts, so this class must be constructed before those
 * counts are computed.
 */
package com.gmail.bukkitSmerf.fakeServer.serverInfo;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerOptions;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedServerPing;
import com.gmail.bukkitSmerf.fakeServer.FakeServer;
import com.gmail.bukkitSmerf.fakeServer.api.PlayerPingEvent;
import com.gmail.bukkitSmerf.fakeServer.config.Cfg;
import com.gmail.bukkitSmerf.fakeServer.database.Db;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class InfoListener {

    private static PacketAdapter packet;
    private static ScriptEngine engine = null;

    public InfoListener(FakeServer p) {
        engine = new ScriptEngineManager().getEngineByName("JavaScript");
        packet = new PacketAdapter(p, ListenerPriority.NORMAL, Arrays.asList(PacketType.Status.Server.OUT_SERVER_INFO), ListenerOptions.ASYNC) {

            @Override
            public void onPacketSending(PacketEvent event) {
                WrappedServerPing ping = event.getPacket().getServerPings().read(0);
                Player player = event.getPlayer();
                String ip = player.getAddress().getAddress().getHostAddress();
                // A client counts as known only when nickname saving is on and Db has its address;
                // know selects which config variant applies below.
                boolean know = Cfg.cfg.saveNicknames && Db.isPlayer(ip);
                InfoVariables data = InfoVariables.getInfo(player, ip);
                if (Cfg.cfg.modSupport) {
                    PlayerPingEvent e = new PlayerPingEvent(player, know, know ? Db.getPlayer(ip) : "", data);
                    Bukkit.getPluginManager().callEvent(e);
                    // A cancelled event returns before any setter runs, so the reply goes out with
                    // the server's own values.
                    if (e.isCancelled()) {
                        return;
                    }
                    data = e.getData();
                }
                int fakeMaxPlayers = data.getFakeMaxPlayers();
                int fakePlayers = data.getFakePlayers();
                int fakeProtocolID = data.getFakeProtocolID();
                String fakePlayerList = data.getFakePlayerList();
                String fakeMOTD = data.getFakeMOTD();
                String fakeVersionName = data.getFakeVersionName();
                WrappedServerPing.CompressedImage img = data.getFakeImg();
                // A section disabled for this know is left as the server built it.
                if (Cfg.cfg.serverInfo.players.isEnabled(know)) {
                    ping.setPlayersMaximum(fakeMaxPlayers);
                    ping.setPlayersOnline(fakePlayers);
                }
                if (Cfg.cfg.serverInfo.playerList.isEnabled(know)) {
                    ping.setPlayers(Arrays.asList(new WrappedGameProfile(uuid, fakePlayerList)));
                }
                if (Cfg.cfg.serverInfo.motd.isEnabled(know)) {
                    ping.setMotD(fakeMOTD);
                }
                if (Cfg.cfg.serverInfo.img.isEnabled(know)) {
                    ping.setFavicon(img);
                }
                // Visibility is set on every reply, with no enabled check.
                ping.setPlayersVisible(!data.isFakeBlockPlayers());
                if (Cfg.cfg.serverInfo.fakeProtocol.isEnabled(know)) {
                    ping.setVersionProtocol(fakeProtocolID);
                }
                if (Cfg.cfg.serverInfo.versionName.isEnabled(know)) {
                    ping.setVersionName(fakeVersionName);
                }
            }
        };
        FakeServer.getProt().addPacketListener(packet);
    }

    public static String date(long time, String pat) {
        return new SimpleDateFormat(pat).format(new Date(time));
    }

    /**
     * Evaluates s as a JavaScript expression and truncates the result to int, so "20+5" gives 25
     * and "7/2" gives 3. A ScriptException is printed and gives 0.
     */
    public static int calc(String s) {
        try {
            return ((Number) engine.eval(s)).intValue();
        } catch (ScriptException e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * A name-based UUID fixed for the class, so the single profile carrying the player-list text
     * has the same id on every reply.
     */
    private static final UUID uuid = UUID.nameUUIDFromBytes("Plugin by SampleMaker".getBytes());
}
