/*
 * Builds and caches, per client address, the text and numbers that a fake status reply shows.
 * getInfo creates or reuses an instance and refills its variable map from InfoVariablesHandler
 * through updateVariables. It then calls update once per section Type, which reloads that
 * section's template from Cfg, substitutes variables with fixMsg and, for counts, evaluates the
 * result with InfoListener.calc. With saveNicknames off, one shared basic instance is rebuilt on
 * every call; otherwise instances are kept per address in ipInfo until a scheduled task drops
 * them. updateVariables must run before update, because fixMsg reads the map it fills.
 */
package com.gmail.bukkitSmerf.fakeServer.serverInfo;

import com.comphenix.protocol.wrappers.WrappedServerPing;
import com.gmail.bukkitSmerf.fakeServer.FakeServer;
import com.gmail.bukkitSmerf.fakeServer.config.Cfg;
import com.gmail.bukkitSmerf.fakeServer.config.CfgVar;
import com.gmail.bukkitSmerf.fakeServer.database.Db;
import com.gmail.bukkitSmerf.fakeServer.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class InfoVariables {

    /**
     * Maps placeholder text to its replacement and permitted sections; updateVariables refills it
     * and fixMsg reads it.
     */
    private final Map<String, Var> variables = new HashMap<>(20);
    private int fakePlayers;
    private int fakeMaxPlayers;
    private int fakeProtocolID;
    /**
     * The raw fields hold config templates before substitution; the fake fields hold what fixMsg
     * and calc produced from them.
     */
    private String rawMOTD;
    private String rawPlayersList;
    private String rawVersionName;
    private String rawImgPath;
    private String rawPlayers;
    private String rawMaxPlayers;
    private String fakeMOTD;
    private String fakePlayerList;
    private String fakeVersionName;
    private String fakeImgPath;
    private WrappedServerPing.CompressedImage fakeImg;
    private boolean fakeBlockPlayers;
    private String ip;
    /**
     * Caches per-address instances and is used only when saveNicknames is on. ipInfoTask holds the
     * scheduler id of each address's pending removal task, so a newer ping can cancel it.
     */
    private static Map<String, InfoVariables> ipInfo = new HashMap<>(50);
    private static Map<String, Integer> ipInfoTask = new HashMap<>(50);
    /**
     * The shared instance served to every client when saveNicknames is off.
     */
    private static InfoVariables basic = null;

    /**
     * Re-runs update with know false on every cached address, reusing each entry's existing
     * variable map. It then replaces basic with a fresh instance whose variables are built with no
     * player and an empty nickname. Cached entries show the unknown-player templates until their
     * next getInfo.
     */
    public static void clear() {
        for (InfoVariables val : ipInfo.values()) {
            for (Type type : Type.values()) {
                val.update(false, type);
            }
        }
        basic = new InfoVariables(false);
        basic.updateVariables(null, "", false);
        for (Type type : Type.values()) {
            basic.update(false, type);
        }
    }

    public static InfoVariables getInfo(Player p) {
        return getInfo(p, p.getAddress().getAddress().getHostAddress());
    }

    /**
     * Rebuilds the data on every call, so each ping sees current variable values. The basic branch
     * passes know false and an empty nickname, so every player gets the unknown-player sections.
     */
    public static InfoVariables getInfo(Player p, final String ip) {
        if (!Cfg.cfg.saveNicknames) {
            if (basic == null) {
                basic = new InfoVariables(false);
            }
            basic.updateVariables(p, "", false);
            for (Type type : Type.values()) {
                basic.update(false, type);
            }
            return basic;
        }
        // Cancels the pending removal so that the timer restarts from this ping.
        if (ipInfoTask.containsKey(ip)) {
            Bukkit.getScheduler().cancelTask(ipInfoTask.get(ip));
        }
        boolean know = Cfg.cfg.saveNicknames && Db.isPlayer(ip);
        String nickname = know ? Db.getPlayer(ip) : "";
        // A cached instance is reused even if know has changed since it was built, because update
        // below reloads its templates for the current know.
        InfoVariables info = ipInfo.containsKey(ip) ? ipInfo.get(ip) : new InfoVariables(know);
        info.ip = ip;
        info.updateVariables(p, nickname, know);
        for (Type type : Type.values()) {
            info.update(know, type);
        }
        ipInfo.put(ip, info);
        // drop the cached info for this address after 432000 ticks
        ipInfoTask.put(ip, Bukkit.getScheduler().runTaskLater(FakeServer.getThis(), new Runnable() {

            @Override
            public void run() {
                // Runs once. Each getInfo call replaces this task, so an entry lives until 432000
                // ticks (six hours at 20 ticks per second) after the last ping from that address.
                if (ipInfo.containsKey(ip)) {
                    ipInfo.remove(ip);
                }
            }
        }, 432000L).getTaskId());
        return info;
    }

    /**
     * Returns the raw template that regex variables are searched in. A null template, left by a
     * section disabled when the constructor ran, and the non-text types give the empty string, so
     * getValues finds no match there.
     */
    private String getMsgByType(Type type) {
        String result = "";
        switch (type) {
            case IMG:
                result = rawImgPath;
                break;
            case MOTD:
                result = rawMOTD;
                break;
            case PLAYERLIST:
                result = rawPlayersList;
                break;
            case PLAYERS:
                result = rawPlayers;
                break;
            case MAXPLAYERS:
                result = rawMaxPlayers;
                break;
            case VERSIONNAME:
                result = rawVersionName;
                break;
            default:
                return result;
        }
        return result == null ? "" : result;
    }

    /**
     * Loads only the raw templates of sections enabled for know and leaves the fake strings,
     * counts and image unset until update computes them. fakeProtocolID stays 0 when its section
     * is off.
     */
    public InfoVariables(boolean know) {
        if (Cfg.cfg.serverInfo.img.isEnabled(know)) {
            rawImgPath = Cfg.cfg.serverInfo.img.getImg(know);
        }
        if (Cfg.cfg.serverInfo.motd.isEnabled(know)) {
            rawMOTD = Cfg.cfg.serverInfo.motd.getMsg(know);
        }
        if (Cfg.cfg.serverInfo.playerList.isEnabled(know)) {
            rawPlayersList = Cfg.cfg.serverInfo.playerList.getMsg(know);
        }
        if (Cfg.cfg.serverInfo.players.isEnabled(know)) {
            rawPlayers = Cfg.cfg.serverInfo.players.getPlayers(know);
            rawMaxPlayers = Cfg.cfg.serverInfo.players.getMaxPlayers(know);
        }
        if (Cfg.cfg.serverInfo.versionName.isEnabled(know)) {
            rawVersionName = Cfg.cfg.serverInfo.versionName.getMsg(know);
        }
        fakeBlockPlayers = Cfg.cfg.serverInfo.blockPlayers.isEnabled(know);
        if (Cfg.cfg.serverInfo.fakeProtocol.isEnabled(know)) {
            fakeProtocolID = Cfg.cfg.serverInfo.fakeProtocol.getId(know);
        }
    }

    /**
     * PLAYERS and MAXPLAYERS share one config section, so they are on or off together.
     */
    public boolean isEnabled(Type type, boolean know) {
        switch (type) {
            case IMG:
                return Cfg.cfg.serverInfo.img.isEnabled(know);
            case MOTD:
                return Cfg.cfg.serverInfo.motd.isEnabled(know);
            case PLAYERLIST:
                return Cfg.cfg.serverInfo.playerList.isEnabled(know);
            case PLAYERS:
            case MAXPLAYERS:
                return Cfg.cfg.serverInfo.players.isEnabled(know);
            case VERSIONNAME:
                return Cfg.cfg.serverInfo.versionName.isEnabled(know);
            case BLOCKPLAYERS:
                return Cfg.cfg.serverInfo.blockPlayers.isEnabled(know);
            case PROTOCOLID:
                return Cfg.cfg.serverInfo.fakeProtocol.isEnabled(know);
            default:
                return false;
        }
    }

    /**
     * Each case does nothing when its section is off, keeping whatever its fields already held;
     * BLOCKPLAYERS is the exception and copies the flag directly. Templates are re-read from Cfg
     * on every call, so config changes show on the next ping.
     */
    private void update(boolean know, Type type) {
        boolean enabled = isEnabled(type, know);
        switch (type) {
            case IMG:
                if (enabled) {
                    rawImgPath = Cfg.cfg.serverInfo.img.getImg(know);
                    fakeImgPath = fixMsg(rawImgPath, Type.IMG);
                    convertImage(fakeImgPath, fakeImgPath.contains("http://") || fakeImgPath.contains("https://"));
                }
                break;
            case MOTD:
                if (enabled) {
                    rawMOTD = Cfg.cfg.serverInfo.motd.getMsg(know);
                    fakeMOTD = fixMsg(rawMOTD, Type.MOTD);
                }
                break;
            case PLAYERLIST:
                if (enabled) {
                    rawPlayersList = Cfg.cfg.serverInfo.playerList.getMsg(know);
                    fakePlayerList = fixMsg(rawPlayersList, Type.PLAYERLIST);
                }
                break;
            case PLAYERS:
            case MAXPLAYERS:
                if (enabled) {
                    rawPlayers = Cfg.cfg.serverInfo.players.getPlayers(know);
                    rawMaxPlayers = Cfg.cfg.serverInfo.players.getMaxPlayers(know);
                    // These rely on variables keyed "%maxPlayers%" and "%players%". Where those
                    // are off for this section, the templates themselves are counted.
                    String max = fixMsg("%maxPlayers%", Type.PLAYERS), cur = fixMsg("%players%", Type.PLAYERS);
                    // Both counts are recomputed whether type is PLAYERS or MAXPLAYERS. If a count
                    // variable yields 100, max is "100" and is parsed as an integer. If no
                    // variable applies, max stays literal, so the max template is substituted and
                    // evaluated instead; a template that becomes 20+5 gives 25.
                    fakeMaxPlayers = max.equals("%maxPlayers%") ? InfoListener.calc(fixMsg(rawMaxPlayers, Type.MAXPLAYERS)) : Integer.parseInt(max);
                    fakePlayers = cur.equals("%players%") ? InfoListener.calc(fixMsg(rawPlayers, Type.PLAYERS)) : Integer.parseInt(cur);
                }
                break;
            case VERSIONNAME:
                if (enabled) {
                    rawVersionName = Cfg.cfg.serverInfo.versionName.getMsg(know);
                    fakeVersionName = fixMsg(rawVersionName, Type.VERSIONNAME);
                }
                break;
            case BLOCKPLAYERS:
                fakeBlockPlayers = enabled;
                break;
            case PROTOCOLID:
                if (enabled) {
                    fakeProtocolID = Cfg.cfg.serverInfo.fakeProtocol.getId(know);
                }
                break;
        }
    }

    /**
     * Opens the source, decodes it as PNG into fakeImg and closes the stream in finally, even when
     * decoding fails. An IOException, such as a missing file or an unreachable URL, is logged and
     * returns false with fakeImg unchanged.
     */
    public boolean convertImage(String path, boolean isURL) {
        try {
            InputStream image;
            if (isURL) {
                image = new URL(path).openStream();
            } else {
                image = new FileInputStream(new File(FakeServer.getThis().getDataFolder(), path));
            }
            try {
                fakeImg = WrappedServerPing.CompressedImage.fromPng(image);
            } finally {
                image.close();
            }
            return true;
        } catch (IOException ex) {
            Logger.getLogger(InfoVariables.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Refills the variables map from every enabled handler variable, so keys of a variable that
     * was unregistered since the last call are gone. Regex variables are looked for in the
     * templates for the given know, which this instance may not have loaded yet.
     */
    public void updateVariables(Player p, String nickname, boolean know) {
        variables.clear();
        InfoVariables templates = new InfoVariables(know);
        for (InfoAbstractVariable var : InfoVariablesHandler.getVars().values()) {
            CfgVar cfg = var.cfgVar;
            // Disabled variables add no keys, so their placeholders stay literal in the output.
            if (!cfg.enabled) {
                continue;
            }
            if (var.TYPE.equals(InfoAbstractVariable.Type.INFO_SIMPLE)) {
                InfoSimpleVariable svar = (InfoSimpleVariable) var;
                Map<String, String> vars = svar.getValues(p, nickname, know);
                for (Map.Entry<String, String> entry : vars.entrySet()) {
                    // A later variable with the same key replaces an earlier entry, and each entry
                    // keeps the allowed sections of the variable that produced it.
                    variables.put(entry.getKey(), new Var(entry.getValue(), checkTypes(cfg)));
                }
            } else if (var.TYPE.equals(InfoAbstractVariable.Type.INFO_REGEX)) {
                InfoRegExVariable rvar = (InfoRegExVariable) var;
                // Regex variables are searched for in every enabled text template for know. The
                // matched text becomes the key used later by fixMsg.
                for (Type type : Type.values()) {
                    if (type.isCanBeText() && isEnabled(type, know)) {
                        Map<String, String> vars = rvar.getValues(templates.getMsgByType(type), p, nickname, know);
                        for (Map.Entry<String, String> entry : vars.entrySet()) {
                            variables.put(entry.getKey(), new Var(entry.getValue(), checkTypes(cfg)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Handler variables are replaced first, using only those whose Var allows this type. Every
     * config replacement pair is applied next, and then Utils.fixMsg runs on the result. Because
     * replacements run after variables, a replacement key inside a variable's value is also
     * replaced.
     */
    public String fixMsg(String msg, InfoVariables.Type type) {
        for (Map.Entry<String, Var> entry : variables.entrySet()) {
            if (entry.getValue().canUse(type)) {
                msg = StringUtils.replace(msg, entry.getKey(), entry.getValue().getReplace());
            }
        }
        for (Map.Entry<String, String> entry : Cfg.cfg.serverInfo.vars.replacement.entrySet()) {
            msg = StringUtils.replace(msg, entry.getKey(), entry.getValue());
        }
        return Utils.fixMsg(msg);
    }

    /**
     * Turns a CfgVar's usage flags into the section types its values may fill. useInPlayers grants
     * both counts, and no flag grants BLOCKPLAYERS or PROTOCOLID. A config with every flag false
     * gives an empty list, so the variable is stored but never substituted.
     */
    private static List<Type> checkTypes(CfgVar var) {
        List<Type> result = new ArrayList<>(5);
        if (var.useInImg) {
            result.add(Type.IMG);
        }
        if (var.useInMOTD) {
            result.add(Type.MOTD);
        }
        if (var.useInPlayerList) {
            result.add(Type.PLAYERLIST);
        }
        if (var.useInPlayers) {
            result.add(Type.PLAYERS);
            result.add(Type.MAXPLAYERS);
        }
        if (var.useInVersionName) {
            result.add(Type.VERSIONNAME);
        }
        return result;
    }

    /**
     * An inner class, so each Var holds a reference to its InfoVariables. It pairs one replacement
     * string with the section types where fixMsg may insert it.
     */
    public class Var {

        private final String replace;
        private final List<Type> types;

        public Var(String replace, List<Type> types) {
            this.replace = replace;
            this.types = types;
        }

        public String getReplace() {
            return replace;
        }

        public boolean canUse(Type type) {
            return types.contains(type);
        }
    }

    /**
     * This Type is separate from InfoAbstractVariable.Type. canBeText marks the sections whose
     * content is a template string; the no-argument constructor gives false, which only
     * BLOCKPLAYERS and PROTOCOLID use.
     */
    private enum Type {

        PLAYERS(true), MAXPLAYERS(true), PLAYERLIST(true), MOTD(true), IMG(true), BLOCKPLAYERS,
        VERSIONNAME(true), PROTOCOLID;
        private final boolean canBeText;

        private Type(boolean text) {
            canBeText = text;
        }

        private Type() {
            canBeText = false;
        }

        public boolean isCanBeText() {
            return canBeText;
        }
    }

    /**
     * InfoListener writes these fake values into the ping. A value changed through a setter lasts
     * until the next update of its section, which overwrites it when that section is enabled.
     */
    public int getFakePlayers() {
        return fakePlayers;
    }

    public void setFakePlayers(int fakePlayers) {
        this.fakePlayers = fakePlayers;
    }

    public int getFakeMaxPlayers() {
        return fakeMaxPlayers;
    }

    public void setFakeMaxPlayers(int fakeMaxPlayers) {
        this.fakeMaxPlayers = fakeMaxPlayers;
    }

    public int getFakeProtocolID() {
        return fakeProtocolID;
    }

    public void setFakeProtocolID(int fakeProtocolID) {
        this.fakeProtocolID = fakeProtocolID;
    }

    public String getRawMOTD() {
        return rawMOTD;
    }

    public void setRawMOTD(String rawMOTD) {
        this.rawMOTD = rawMOTD;
    }

    public String getRawPlayersList() {
        return rawPlayersList;
    }

    public void setRawPlayersList(String rawPlayersList) {
        this.rawPlayersList = rawPlayersList;
    }

    public String getRawVersionName() {
        return rawVersionName;
    }

    public void setRawVersionName(String rawVersionName) {
        this.rawVersionName = rawVersionName;
    }

    public String getRawImgPath() {
        return rawImgPath;
    }

    public void setRawImgPath(String rawImgPath) {
        this.rawImgPath = rawImgPath;
    }

    public String getRawPlayers() {
        return rawPlayers;
    }

    public void setRawPlayers(String rawPlayers) {
        this.rawPlayers = rawPlayers;
    }

    public String getRawMaxPlayers() {
        return rawMaxPlayers;
    }

    public void setRawMaxPlayers(String rawMaxPlayers) {
        this.rawMaxPlayers = rawMaxPlayers;
    }

    public String getFakeMOTD() {
        return fakeMOTD;
    }

    public void setFakeMOTD(String fakeMOTD) {
        this.fakeMOTD = fakeMOTD;
    }

    public String getFakePlayerList() {
        return fakePlayerList;
    }

    public void setFakePlayerList(String fakePlayerList) {
        this.fakePlayerList = fakePlayerList;
    }

    public String getFakeVersionName() {
        return fakeVersionName;
    }

    public void setFakeVersionName(String fakeVersionName) {
        this.fakeVersionName = fakeVersionName;
    }

    public String getFakeImgPath() {
        return fakeImgPath;
    }

    public void setFakeImgPath(String fakeImgPath) {
        this.fakeImgPath = fakeImgPath;
    }

    public WrappedServerPing.CompressedImage getFakeImg() {
        return fakeImg;
    }

    public void setFakeImg(WrappedServerPing.CompressedImage fakeImg) {
        this.fakeImg = fakeImg;
    }

    public boolean isFakeBlockPlayers() {
        return fakeBlockPlayers;
    }

    public void setFakeBlockPlayers(boolean fakeBlockPlayers) {
        this.fakeBlockPlayers = fakeBlockPlayers;
    }

    /**
     * Returns the live map, not a copy; each updateVariables call clears and refills it.
     */
    public Map<String, Var> getVariables() {
        return variables;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Null until getInfo runs with saveNicknames off or clear is called.
     */
    public static InfoVariables getBasic() {
        return basic;
    }
}
