/*
 * Loads config.yml from the plugin data folder into a tree of final settings, filling any missing
 * value from the bundled default config. The constructor creates config.yml from the bundled
 * resource if it is absent. It then rewrites DontUseThat.yml with the bundled default, loads that
 * as the fallback, and builds ServerInfo, whose nested classes each read one section. Every
 * setting has a normal value and an IfKnow value, picked by a know flag. A successful load
 * publishes itself in the static cfg field, and initCfg leaves the previous cfg in place on
 * failure.
 */
package com.gmail.bukkitSmerf.fakeServer.config;

import com.gmail.bukkitSmerf.fakeServer.FakeServer;
import com.gmail.bukkitSmerf.fakeServer.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Cfg {

    /**
     * Stays null until the first successful load, and is replaced only when a later constructor
     * call runs to its end.
     */
    public static Cfg cfg;
    public final boolean saveNicknames;
    public final boolean modSupport;
    public final ServerInfo serverInfo;

    /**
     * Inner class built by the Cfg constructor. Each nested section class takes the user section
     * and the matching default section, and reads every key from the user section first.
     */
    public class ServerInfo {

        public class PlayerList {

            /**
             * The know flag selects the IfKnow variant; for example, isEnabled(true) returns
             * ifKnow.enabled whatever the outer enabled is.
             */
            public boolean isEnabled(boolean know) {
                return (!know) ? enabled : ifKnow.enabled;
            }
            public final boolean enabled;
            public final String msg;

            public String getMsg(boolean know) {
                return (!know) ? msg : ifKnow.msg;
            }
            public final IfKnow ifKnow;

            /**
             * The cfg section is the default section itself when the user file lacks PlayerList,
             * because ServerInfo passes getSection's result; raw is read for every fallback.
             */
            public PlayerList(ConfigurationSection cfg, ConfigurationSection raw) {
                this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                // A msg written as a YAML list is joined by Utils.listToMsg. A user value replaces
                // the default entirely, and when the key is absent the default is read in the same
                // two forms.
                this.msg = cfg.contains("msg")
                        ? (cfg.isList("msg") ? Utils.listToMsg(cfg.getStringList("msg")) : cfg.getString("msg"))
                        : (raw.isList("msg") ? Utils.listToMsg(raw.getStringList("msg")) : raw.getString("msg"));
                // When the user omitted IfKnow, getSection hands over the default IfKnow section,
                // so every IfKnow value then equals the bundled one.
                this.ifKnow = new IfKnow(getSection(cfg, raw, "IfKnow"), raw.getConfigurationSection("IfKnow"));
            }

            public class IfKnow {

                public final boolean enabled;
                public final String msg;

                public IfKnow(ConfigurationSection cfg, ConfigurationSection raw) {
                    this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                    this.msg
                            = cfg.contains("msg")
                            ? (cfg.isList("msg") ? Utils.listToMsg(cfg.getStringList("msg")) : cfg.getString("msg"))
                            : (raw.isList("msg") ? Utils.listToMsg(raw.getStringList("msg")) : raw.getString("msg"));
                }
            }
        }

        public class MOTD {

            public boolean isEnabled(boolean know) {
                return (!know) ? enabled : ifKnow.enabled;
            }
            public final boolean enabled;
            public final String msg;

            public String getMsg(boolean know) {
                return (!know) ? msg : ifKnow.msg;
            }
            public final IfKnow ifKnow;

            public MOTD(ConfigurationSection cfg, ConfigurationSection raw) {
                this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                this.msg = cfg.contains("msg")
                        ? (cfg.isList("msg") ? Utils.listToMsg(cfg.getStringList("msg")) : cfg.getString("msg"))
                        : (raw.isList("msg") ? Utils.listToMsg(raw.getStringList("msg")) : raw.getString("msg"));
                this.ifKnow = new IfKnow(getSection(cfg, raw, "IfKnow"), raw.getConfigurationSection("IfKnow"));
            }

            public class IfKnow {

                public final boolean enabled;
                public final String msg;

                public IfKnow(ConfigurationSection cfg, ConfigurationSection raw) {
                    this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                    this.msg
                            = cfg.contains("msg")
                            ? (cfg.isList("msg") ? Utils.listToMsg(cfg.getStringList("msg")) : cfg.getString("msg"))
                            : (raw.isList("msg") ? Utils.listToMsg(raw.getStringList("msg")) : raw.getString("msg"));
                }
            }
        }

        public class Players {

            public boolean isEnabled(boolean know) {
                return (!know) ? enabled : ifKnow.enabled;
            }
            public final boolean enabled;
            public final String players;

            public String getPlayers(boolean know) {
                return (!know) ? players : ifKnow.players;
            }
            public final String maxPlayers;

            public String getMaxPlayers(boolean know) {
                return (!know) ? maxPlayers : ifKnow.maxPlayers;
            }
            public final IfKnow ifKnow;

            /**
             * Here players and maxPlayers are read as text, so a number in the YAML comes back as
             * its string form, and no numeric check happens.
             */
            public Players(ConfigurationSection cfg, ConfigurationSection raw) {
                this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                this.players = cfg.getString("players", raw.getString("players"));
                this.maxPlayers = cfg.getString("maxPlayers", raw.getString("maxPlayers"));
                this.ifKnow = new IfKnow(getSection(cfg, raw, "IfKnow"), raw.getConfigurationSection("IfKnow"));
            }

            public class IfKnow {

                public final boolean enabled;
                public final String players;
                public final String maxPlayers;

                public IfKnow(ConfigurationSection cfg, ConfigurationSection raw) {
                    this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                    this.players = cfg.getString("players", raw.getString("players"));
                    this.maxPlayers = cfg.getString("maxPlayers", raw.getString("maxPlayers"));
                }
            }
        }

        public class Img {

            public boolean isEnabled(boolean know) {
                return (!know) ? enabled : ifKnow.enabled;
            }
            public final boolean enabled;
            public final String img;

            public String getImg(boolean know) {
                return (!know) ? img : ifKnow.img;
            }
            public final IfKnow ifKnow;

            public Img(ConfigurationSection cfg, ConfigurationSection raw) {
                this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                this.img = cfg.getString("img", raw.getString("img"));
                this.ifKnow = new IfKnow(getSection(cfg, raw, "IfKnow"), raw.getConfigurationSection("IfKnow"));
            }

            public class IfKnow {

                public final boolean enabled;
                public final String img;

                public IfKnow(ConfigurationSection cfg, ConfigurationSection raw) {
                    this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                    this.img = cfg.getString("img", raw.getString("img"));
                }
            }
        }

        public class BlockPlayers {

            public boolean isEnabled(boolean know) {
                return (!know) ? enabled : ifKnow.enabled;
            }
            public final boolean enabled;
            public final IfKnow ifKnow;

            public BlockPlayers(ConfigurationSection cfg, ConfigurationSection raw) {
                this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                this.ifKnow = new IfKnow(getSection(cfg, raw, "IfKnow"), raw.getConfigurationSection("IfKnow"));
            }

            public class IfKnow {

                public final boolean enabled;

                public IfKnow(ConfigurationSection cfg, ConfigurationSection raw) {
                    this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                }
            }
        }

        public class FakeProtocol {

            public boolean isEnabled(boolean know) {
                return (!know) ? enabled : ifKnow.enabled;
            }
            public final boolean enabled;
            public final int fakeProtocolID;

            public int getId(boolean know) {
                return (!know) ? fakeProtocolID : ifKnow.fakeProtocolID;
            }
            public final IfKnow ifKnow;

            public FakeProtocol(ConfigurationSection cfg, ConfigurationSection raw) {
                this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                // In Bukkit, getInt returns the fallback when the key is missing or when its value
                // is not a number.
                this.fakeProtocolID = cfg.getInt("fakeProtocolID", raw.getInt("fakeProtocolID"));
                this.ifKnow = new IfKnow(getSection(cfg, raw, "IfKnow"), raw.getConfigurationSection("IfKnow"));
            }

            public class IfKnow {

                public final boolean enabled;
                public final int fakeProtocolID;

                public IfKnow(ConfigurationSection cfg, ConfigurationSection raw) {
                    this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                    this.fakeProtocolID = cfg.getInt("fakeProtocolID", raw.getInt("fakeProtocolID"));
                }
            }
        }

        public class VersionName {

            public boolean isEnabled(boolean know) {
                return (!know) ? enabled : ifKnow.enabled;
            }
            public final boolean enabled;
            public final String msg;

            public String getMsg(boolean know) {
                return (!know) ? msg : ifKnow.msg;
            }
            public final IfKnow ifKnow;

            public VersionName(ConfigurationSection cfg, ConfigurationSection raw) {
                this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                this.msg = cfg.getString("msg", raw.getString("msg"));
                this.ifKnow = new IfKnow(getSection(cfg, raw, "IfKnow"), raw.getConfigurationSection("IfKnow"));
            }

            public class IfKnow {

                public final boolean enabled;
                public final String msg;

                public IfKnow(ConfigurationSection cfg, ConfigurationSection raw) {
                    this.enabled = cfg.getBoolean("enabled", raw.getBoolean("enabled"));
                    this.msg = cfg.getString("msg", raw.getString("msg"));
                }
            }
        }

        public class Vars {

            /**
             * Keyed by the name of each child of VarCfg; 10 is only the initial capacity.
             */
            public final Map<String, CfgVar> varOptions = new HashMap<>(10);
            public final Map<String, String> replacement = new HashMap<>(10);

            public Vars(ConfigurationSection cfg, ConfigurationSection raw) {

                // When neither the user nor the default config has VarCfg, an empty section is
                // created on cfg, so the loop below runs zero times; this changes only the loaded
                // configuration and nothing is saved here.
                ConfigurationSection varCfg = getSection(cfg, raw, "VarCfg");
                if (varCfg == null) {
                    varCfg = cfg.createSection("VarCfg");
                }
                for (String var : varCfg.getKeys(false)) {
                    // Each child of VarCfg is handed to CfgVar as a section.
                    varOptions.put(var, new CfgVar(varCfg.getConfigurationSection(var)));
                }
                ConfigurationSection replacementCfg = getSection(cfg, raw, "Replacement");
                if (replacementCfg == null) {
                    replacementCfg = cfg.createSection("Replacement");
                }
                for (String rep : replacementCfg.getKeys(false)) {
                    // Each Replacement child maps its string value to its replace value. For
                    // example, a child with string: "%a" and replace: "b" stores "%a" -> "b". The
                    // child's own key is dropped, and when two children share a string the one met
                    // last wins.
                    replacement.put(replacementCfg.getString(rep + ".string"), replacementCfg.getString(rep + ".replace"));
                }
            }
        }

        /**
         * Each subsection is resolved the same way: the user section if present, else the default
         * one. The default section is also passed along for per-key fallback.
         */
        public ServerInfo(ConfigurationSection cfg, ConfigurationSection raw) {
            this.playerList = new PlayerList(getSection(cfg, raw, "PlayerList"), raw.getConfigurationSection("PlayerList"));
            this.motd = new MOTD(getSection(cfg, raw, "MOTD"), raw.getConfigurationSection("MOTD"));
            this.players = new Players(getSection(cfg, raw, "Players"), raw.getConfigurationSection("Players"));
            this.img = new Img(getSection(cfg, raw, "Img"), raw.getConfigurationSection("Img"));
            this.blockPlayers = new BlockPlayers(getSection(cfg, raw, "BlockPlayers"), raw.getConfigurationSection("BlockPlayers"));
            this.fakeProtocol = new FakeProtocol(getSection(cfg, raw, "FakeProtocol"), raw.getConfigurationSection("FakeProtocol"));
            this.versionName = new VersionName(getSection(cfg, raw, "VersionName"), raw.getConfigurationSection("VersionName"));
            this.vars = new Vars(getSection(cfg, raw, "Vars"), raw.getConfigurationSection("Vars"));
        }
        public final PlayerList playerList;
        public final MOTD motd;
        public final Players players;
        public final Img img;
        public final BlockPlayers blockPlayers;
        public final FakeProtocol fakeProtocol;
        public final VersionName versionName;
        public final Vars vars;
    }

    /**
     * Returns null when loading fails. The exception is logged and the warning repeated ten times,
     * and cfg keeps its earlier value.
     */
    public static Cfg initCfg() {
        Cfg rc = null;
        try {
            rc = new Cfg();
        } catch (Exception ex) {
            Logger.getLogger(Cfg.class.getName()).log(Level.SEVERE, null, ex);
            for (int i = 0; i < 10; i++) {
                Utils.warn("&4 Error when trying create or load config file! &cPlugin will try restore previous settings!&4 Please check your config file!");
            }
        }
        return rc;
    }

    public Cfg() throws Exception {
        Utils.log("&b Loading Config.yml...");
        File configFile = new File(FakeServer.getThis().getDataFolder(), "config.yml");

        // On a first run the bundled config.yml is copied out, so the user gets a complete file to
        // edit.
        if (!configFile.exists()) {
            Utils.warn("&b I don't see any config file... Creating new one.");
            configFile.getParentFile().mkdirs();
            configFile.createNewFile();

            copy(FakeServer.getThis().getResource("config.yml"), configFile);
            Utils.log("&b Created new config file.");
        }

        FileConfiguration config = new YamlConfiguration();
        // Invalid YAML or an unreadable file throws here, which aborts construction and sends
        // initCfg into its error path.
        config.load(configFile);

        // The defaults are reloaded on every load, so any key missing from the user's config.yml
        // is filled from the config bundled with the plugin.
        ConfigurationSection raw = loadRawCfg();

        this.saveNicknames = config.getBoolean("saveNicknames", raw.getBoolean("saveNicknames"));
        this.modSupport = config.getBoolean("modSupport", raw.getBoolean("modSupport"));
        this.serverInfo = new ServerInfo(getSection(config, raw, "ServerInfo"), raw.getConfigurationSection("ServerInfo"));

        // Assigned only after every earlier step has succeeded, so a failure anywhere above leaves
        // the previous instance in use.
        Cfg.cfg = this;

        Utils.log("&b Loaded config file.");
    }

    /**
     * DontUseThat.yml is overwritten with the bundled config.yml on every call and then parsed; it
     * serves only as the fallback source.
     */
    private static ConfigurationSection loadRawCfg() throws FileNotFoundException, IOException, InvalidConfigurationException {
        File rawConfigFile = new File(FakeServer.getThis().getDataFolder(), "DontUseThat.yml");
        if (!rawConfigFile.exists()) {
            rawConfigFile.getParentFile().mkdirs();
            rawConfigFile.createNewFile();
        }

        copy(FakeServer.getThis().getResource("config.yml"), rawConfigFile);

        FileConfiguration rawConfig = new YamlConfiguration();
        rawConfig.load(rawConfigFile);
        return rawConfig;
    }

    /**
     * Returns the named child section of cs, or the default's child when cs has none there (the
     * key is missing or holds a plain value). The result is null when neither has that section.
     */
    private static ConfigurationSection getSection(ConfigurationSection cs, ConfigurationSection raw, String s) {
        return (cs.isConfigurationSection(s))
                ? cs.getConfigurationSection(s)
                : raw.getConfigurationSection(s);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes the input. Errors,
     * including a null stream, are logged rather than thrown, so the caller continues even when
     * the file was left partly written.
     */
    public static void copy(InputStream in, File file) {
        try {
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            in.close();

        } catch (Exception ex) {
            Logger.getLogger(Cfg.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
