/*
 * Keeps one static SQLite connection to SQLite.db in the plugin's data folder, and stores player
 * nicknames by IP in FakePlayers and countdown timers in FakeDelay. setupDb must run first, since
 * every helper opens its Statement from that connection. Writes build SQL text, with quoted values
 * passed through escape, and run it as one batch via DbStatement. Reads wrap a query in DbResult,
 * step through its rows and close it. Public methods print and swallow SQLException, so callers
 * get null, false or no effect instead.
 */
package com.gmail.bukkitSmerf.fakeServer.database;

import com.gmail.bukkitSmerf.fakeServer.FakeServer;
import com.gmail.bukkitSmerf.fakeServer.config.Cfg;
import com.gmail.bukkitSmerf.fakeServer.utils.UtilDelay;
import com.gmail.bukkitSmerf.fakeServer.utils.Utils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;

public class Db {

    /**
     * Null until setupDb connects, and it stays null if the driver or the connection fails. The
     * helpers below use it without a check.
     */
    private static Connection con = null;

    private Db() {
    }

    public static void setupDb() {
        try {
            Class.forName("org.sqlite.JDBC");
            con = DriverManager.getConnection("jdbc:sqlite:" + new File(FakeServer.getThis().getDataFolder() + File.separator + "SQLite.db").getAbsolutePath());
            DbStatement stat = createStatement();
            // FakePlayers is created only when nickname saving is enabled, while FakeDelay is
            // always created. Both CREATE statements run in one batch.
            if (Cfg.cfg.saveNicknames) {
                stat.addToStatement("CREATE TABLE IF NOT EXISTS FakePlayers (Ip, Player, PRIMARY KEY (Ip))");
            }
            // The columns have no types, which SQLite accepts. ID being the primary key is what
            // lets saveDelay pair INSERT OR IGNORE with UPDATE.
            stat.addToStatement("CREATE TABLE IF NOT EXISTS FakeDelay (ID, time, endTime, PRIMARY KEY (ID))");
            stat.runAndClose();
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves rows from the older Players table into FakePlayers. The whitelist is forced on during
     * the copy, and it is switched back off only if it was off beforehand, also when the copy
     * fails.
     */
    public static void update() {
        boolean whitelist = Bukkit.hasWhitelist();
        try {
            Utils.warn("Updating...!");
            if (!whitelist) {
                Utils.warn("Enabling whitelist!");
                Bukkit.setWhitelist(true);
                Utils.warn("Whitelist is enabled!");
            }
            Bukkit.setWhitelist(true);
            //change Players -> PlayersCOPY and create FakePlayers
            runStatement("DROP TABLE IF EXISTS PlayersCOPY", "ALTER TABLE Players RENAME TO PlayersCOPY",
                    "CREATE TABLE IF NOT EXISTS FakePlayers (Ip, Player, PRIMARY KEY (Ip))");
            // All rows are collected into a map keyed by Ip before any insert, so for a repeated
            // Ip only the last row read is kept.
            DbResult copy = getResult("SELECT * FROM PlayersCOPY");
            Map<String, String> players = new HashMap<>();
            while (copy.next()) {
                players.put(copy.getString("Ip"), copy.getString("Player"));
            }
            copy.close();
            //add nicknames to FakePlayers
            for (Map.Entry<String, String> player : players.entrySet()) {
                // INSERT OR IGNORE skips an Ip that FakePlayers already holds.
                runStatement("INSERT OR IGNORE INTO FakePlayers VALUES ('" + escape(player.getKey()) + "', '" + escape(player.getValue()) + "');");
            }
            if (!whitelist) {
                Utils.warn("Disabling whitelist!");
                Bukkit.setWhitelist(false);
                Utils.warn("Whitelist is disabled!");
            }
            // The backup table is dropped only after every insert has succeeded. If one of them
            // throws, PlayersCOPY remains.
            runStatement("DROP TABLE IF EXISTS PlayersCOPY");
            Utils.warn("Update end!");
        } catch (SQLException e) {
            e.printStackTrace();
            Bukkit.setWhitelist(whitelist);
        }
    }

    // Doubles single quotes so the value can be placed inside an SQL string literal.
    private static String escape(String value) {
        // For example, O'Neil becomes O''Neil. A null is returned as null, which string
        // concatenation then writes as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    private static DbStatement createStatement() throws SQLException {
        return new DbStatement(con.createStatement());
    }

    /**
     * Each call puts all the given SQL into one batch on a fresh Statement, which is closed even
     * when the batch throws.
     */
    private static void runStatement(String... sqls) throws SQLException {
        new DbStatement(con.createStatement(), sqls).runAndClose();
    }

    private static DbResult getResult(String sql) throws SQLException {
        return new DbResult(con.createStatement(), sql);
    }

    public static void saveDelay(String id, long time, long endTime) {
        try {
            // Works as an upsert: the INSERT adds a row only for a new ID, and the UPDATE then
            // sets time and endTime whether the row is new or old. The numbers are written as
            // quoted text.
            runStatement("INSERT OR IGNORE INTO FakeDelay VALUES ('" + escape(id) + "', '" + time + "', '" + endTime + "');",
                    "UPDATE FakeDelay SET time = '" + time + "', endTime = '" + endTime + "' WHERE ID = '" + escape(id) + "'");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void removeDelay(String id) {
        try {
            runStatement("DELETE FROM FakeDelay WHERE ID = '" + escape(id) + "'");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void removeDelays() {
        try {
            runStatement("DROP TABLE IF EXISTS FakeDelay", "CREATE TABLE IF NOT EXISTS FakeDelay (ID, time, endTime, PRIMARY KEY (ID))");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void getDelays() {
        try {
            DbResult dresult = getResult("SELECT * FROM FakeDelay");
            while (dresult.next()) {
                UtilDelay.setDelay(dresult.getString("ID"), dresult.getLong("time"), dresult.getLong("endTime"), true);
            }
            dresult.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static String getPlayer(String ip) {
        String p = null;
        try {
            // With LIKE, any % or _ in the IP acts as a wildcard, and SQLite compares ASCII
            // letters without regard to case. p stays null when nothing matches or the query
            // fails.
            DbResult result = getResult("SELECT Player FROM FakePlayers WHERE Ip LIKE '" + escape(ip) + "' LIMIT 1");
            if (result.next()) {
                p = result.getString("Player");
            }
            result.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return p;
    }

    public static boolean isPlayer(String ip) {
        try {
            // Same lookup as getPlayer. Returns true only if a row matched, and false on
            // SQLException.
            DbResult result = getResult("SELECT Player FROM FakePlayers WHERE Ip LIKE '" + escape(ip) + "' LIMIT 1");
            boolean toReturn = false;
            if (result.next()) {
                toReturn = true;
            }
            result.close();
            return toReturn;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void addPlayer(String ip, String nickname) {
        try {
            // Same upsert pattern as saveDelay, but the UPDATE finds the row with LIKE, as
            // getPlayer does.
            runStatement("INSERT OR IGNORE INTO FakePlayers VALUES ('" + escape(ip) + "', '" + escape(nickname) + "');",
                    "UPDATE FakePlayers SET Player = '" + escape(nickname) + "' WHERE Ip LIKE '" + escape(ip) + "'");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
