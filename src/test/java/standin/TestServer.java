package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

/** Helpers for the tests: a server owner's config.yml, and a look into SQLite.db, the server log. */
public final class TestServer {

    /** Writes the bundled config.yml, with each path set to the value after it, as the user's config. */
    public static File config(File folder, Object... pathsAndValues) throws Exception {
        YamlConfiguration config = new YamlConfiguration();
        // Starts from the bundled default, so paths not given keep their shipped values.
        config.loadFromString(new String(TestServer.class.getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8));
        // Arguments go path, value, path, value. An odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String path throws ClassCastException.
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        File file = new File(folder, "plugins/FakeServer/config.yml");
        file.getParentFile().mkdirs();
        config.save(file);
        return file;
    }

    /** Runs SQL on the plug-in's database; a query gives its rows, columns joined by "|". */
    public static List<String> sql(File folder, String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        // Opens the same file the plug-in writes, and closes it after each call.
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "plugins/FakeServer/SQLite.db").getAbsolutePath())) {
            Statement statement = con.createStatement();
            // execute is true only when a result set comes back, so an update gives an empty list.
            if (statement.execute(sql)) {
                ResultSet result = statement.getResultSet();
                while (result.next()) {
                    List<String> columns = new ArrayList<>();
                    for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                        columns.add(result.getString(i));
                    }
                    rows.add(String.join("|", columns));
                }
            }
        }
        return rows;
    }

    /** Collects, from now on, every message written to the server log. */
    public static List<String> log() {
        List<String> messages = new ArrayList<>();
        // The handler stays on the shared logger until the JVM ends.
        Bukkit.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // getMessage is the raw text, with {0}-style parameters not filled in.
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return messages;
    }

    private TestServer() {
    }
}
