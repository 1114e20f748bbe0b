/*
 * Registers the built-in placeholders with InfoVariablesHandler. Simple variables return one value
 * for each listed placeholder, in the listed order. Regex variables match tokens such as
 * @player<2>@ and receive the angle-bracket contents as args, in order. The two timer variables
 * create and read countdowns kept in UtilDelay, keyed by the id in the token. register ends by
 * calling vaultEcoDepend and vaultChatDepend, and each of those adds its variables only when
 * FakeServer reports the matching Vault service.
 */
package com.gmail.bukkitSmerf.fakeServer.defaultVariables;

import com.gmail.bukkitSmerf.fakeServer.FakeServer;
import com.gmail.bukkitSmerf.fakeServer.config.Cfg;
import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoListener;
import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoRegExVariable;
import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoSimpleVariable;
import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoVariablesHandler;
import com.gmail.bukkitSmerf.fakeServer.utils.UtilDelay;
import com.gmail.bukkitSmerf.fakeServer.utils.Utils;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class InfoDefaultVariables {

    public static void register() {
        // When the nickname is not known, the placeholder becomes an empty string.
        InfoVariablesHandler.regsterVariable(new InfoSimpleVariable("NICK", new String[]{"%nickname%"}) {
            @Override
            public String[] getValue(Player p, String nickname, boolean know) {
                if (know) {
                    return new String[]{nickname};
                }
                return new String[]{""};
            }
        }, false, "Contains only one variable:",
                "%nickname% - replaced by nickname of player if know");

        InfoVariablesHandler.regsterVariable(new InfoSimpleVariable("DATE", new String[]{"%date%", "%time%", "%fulldate%"}) {
            @Override
            public String[] getValue(Player p, String nickname, boolean know) {
                // The pattern contains a single space, so the split gives the date part and the
                // time part, and %fulldate% joins them again with a space.
                String fulldate[] = InfoListener.date(new Date().getTime(), "yy-MM-dd HH:mm:ss").split(" ");
                return new String[]{fulldate[0], fulldate[1], fulldate[0] + " " + fulldate[1]};
            }
        }, false, "Contains 3 variables:",
                "%date% - replaced by date - years, months, days",
                "%time% - replaced by time - hours, minutes, seconds",
                "%fulldate% - date and time both, separeted by space",
                "Spaaaaaaaaaaacceeeeeeeee!!!!");

        // The fake counts come from config templates that may refer to each other and to
        // %realMaxPlayers% and %realPlayers%. The branches below decide which template is resolved
        // first.
        InfoVariablesHandler.regsterVariable(new InfoSimpleVariable("PLAYERS", new String[]{"%maxPlayers%", "%realMaxPlayers%", "%players%", "%realPlayers%"}) {
            @Override
            public String[] getValue(Player p, String nickname, boolean know) {
                // The ifKnow templates apply when the nickname is known.
                String max = know ? Cfg.cfg.serverInfo.players.ifKnow.maxPlayers : Cfg.cfg.serverInfo.players.maxPlayers;
                String cur = know ? Cfg.cfg.serverInfo.players.ifKnow.players : Cfg.cfg.serverInfo.players.players;
                String rmax = Bukkit.getMaxPlayers() + "";
                String rcur = Bukkit.getOnlinePlayers().length + "";
                String imax, icur;
                if (max.contains("%players%")) {
                    // Each template refers to the other, so neither can be resolved first, and
                    // both fall back to the real server counts.
                    if (cur.contains("%maxPlayers%")) {
                        imax = rmax;
                        icur = rcur;
                    } else {
                        // The player count is resolved first, and its result is put into the max
                        // template. For example, with cur '%realPlayers%' and 10 players online,
                        // calc receives '10', and a max of '%players%' becomes that result before
                        // it goes to calc.
                        icur = "" + InfoListener.calc(cur.replace("%realMaxPlayers%", rmax).replace("%realPlayers%", rcur));
                        imax = "" + InfoListener.calc(max.replace("%players%", icur).replace("%realMaxPlayers%", rmax).replace("%realPlayers%", rcur));
                    }
                } else if (cur.contains("%maxPlayers%")) {
                    // The mirror case: max is resolved first and then put into the players
                    // template.
                    imax = "" + InfoListener.calc(max.replace("%realMaxPlayers%", rmax).replace("%realPlayers%", rcur));
                    icur = "" + InfoListener.calc(cur.replace("%maxPlayers%", imax).replace("%realMaxPlayers%", rmax).replace("%realPlayers%", rcur));
                } else {
                    // Neither template names the other, so each one is resolved on its own.
                    icur = "" + InfoListener.calc(cur.replace("%realMaxPlayers%", rmax).replace("%realPlayers%", rcur));
                    imax = "" + InfoListener.calc(max.replace("%realMaxPlayers%", rmax).replace("%realPlayers%", rcur));
                }
                // The values follow the placeholder array: fake max, real max, fake players, real
                // players.
                return new String[]{imax, rmax, icur, rcur};
            }
        }, false, "Contains 4 variables: ",
                "%maxPlayers% - replaced by value from config - fake MaxPlayers(slots)",
                "%realMaxPlayers% - replaced by real Max Players (slots)",
                "%players% - replaced by value from config - fake Players",
                "%realPlayers% - replaced by real Players");

        // The token carries a number and an optional fallback text. For example,
        // @player<2><nobody>@ gives the args '2' and 'nobody'.
        InfoVariablesHandler.regsterVariable(new InfoRegExVariable("PLAYERS_NICKNAMES", "\\@player<\\d+>(<[^@]+>){0,1}\\@") {
            @Override
            public String getValue(Player p, String nickname, boolean know, String[] args) {
                // IDs count from 1. ID 1 and ID 0 both select the first online player, and ID 2
                // selects the second.
                int playerID = Integer.parseInt(args[0]) - 1;
                if (playerID < 0) {
                    playerID = 0;
                }
                String ifNoExist = args.length > 1 ? args[1] : "";
                Player[] players = Bukkit.getOnlinePlayers();
                // An ID beyond the number of online players gives the fallback, or an empty string
                // when the token has none.
                return (players.length <= playerID) ? ifNoExist : players[playerID].getName();
            }

        }, false, "RegEx variable @player<ID><IfNoExist>@ replaced by nickname of player from server",
                "IfNoExist - will show if plugin can't find a player (if ID is greater than online players)");

        // The arguments in order are: id, end date or epoch milliseconds, save flag, message
        // format and end message.
        InfoVariablesHandler.regsterVariable(new InfoRegExVariable("TIMER1", "\\@timerTo(<[^@]+>){5}\\@") {
            @Override
            public String getValue(Player p, String nickname, boolean know, String[] args) {
                String id = args[0], format = args[3], endMsg = args[4];
                // A delay is created only when UtilDelay has none for this id. Later evaluations
                // with the same id keep the existing delay untouched.
                if (!UtilDelay.isDelay(id)) {
                    boolean save = args[2].equalsIgnoreCase("true");
                    try {
                        // A plain number is taken as an absolute end time in milliseconds, and
                        // the long overload is given the time left until it. Any other text goes
                        // to the String overload, and a failure there is only logged.
                        long endTime = Long.parseLong(args[1]);
                        UtilDelay.setNewDelay(id, endTime - System.currentTimeMillis(), save);
                    } catch (NumberFormatException e) {
                        try {
                            UtilDelay.setNewDelay(id, args[1], save);
                        } catch (Exception ex) {
                            Logger.getLogger(InfoDefaultVariables.class.getName()).log(Level.SEVERE, null, ex);
                            Utils.warn("Error when using %timer% variable!");
                        }
                    }
                }
                // Once UtilDelay reports that the timer has finished, the end message replaces the
                // formatted countdown.
                if (UtilDelay.isEnd(id, true)) {
                    return endMsg;
                }
                return UtilDelay.getMsg(id, format);
            }
        }, false, "RegEx variable @timerTo<ID><date><save><format><endmsg>@ where:",
                "ID - must be unique for every timer (except for timers with this same 'date')",
                "date - date to countdown, eg: '2014-02-22 14:30:00' so is using format 'yy-MM-dd HH:mm:ss'",
                "save - save it or not to the database, will be loaded with plugin. (not needed in this timer) true/false",
                "format - format of message to display, you can write anything and use #w - to display weeks, #d - days, #h - hours, #m - minutes, #s - seconds",
                "format is 'inteligent' so if you have 8 days to end, and you use weeks and days in formar then you can display eg: '1 weeks, 1 day', but if you only use days, then you can dispaly just '8 days', this work for weeks/days/hours and so on...",
                "endmsg - This message will be displayed when counter reach 0 :> eg: 'end of counting! new minigame added!'");

        // The arguments in order are: id, countdown time, save flag, message format, end-message
        // period and end message.
        InfoVariablesHandler.regsterVariable(new InfoRegExVariable("TIMER2", "\\@timer(<[^@]+>){6}\\@") {
            @Override
            public String getValue(Player p, String nickname, boolean know, String[] args) {
                String id = args[0], format = args[3], endMsg = args[5];
                try {
                    // This is recomputed on every evaluation, before the existence check, because
                    // isEnd below also needs it for timers that already exist.
                    int endTimer = (int) (Utils.parseDateDiff(args[4], true) - System.currentTimeMillis());
                    if (!UtilDelay.isDelay(id)) {
                        boolean save = args[2].equalsIgnoreCase("true");
                        try {
                            long endTime = Long.parseLong(args[1]);
                            // A numeric time is a countdown length in ms. The delay's period spans
                            // the countdown plus the end-message period. For example, time 60000
                            // with endtime '10m' (600000 ms) ends 660000 ms from now.
                            UtilDelay.setNewDelay(id, endTime + endTimer, save);
                        } catch (NumberFormatException e) {
                            // Time text such as '2h30m' goes through parseDateDiff in the same way
                            // as endtime. Subtracting now leaves its length, 9000000 ms here, and
                            // endTimer is added to that.
                            UtilDelay.setNewDelay(id, Utils.parseDateDiff(args[1], true) - System.currentTimeMillis() + endTimer, save);
                        }
                    }
                    if (UtilDelay.isEnd(id, endTimer)) {
                        return endMsg;
                    }
                } catch (Exception ex) {
                    Logger.getLogger(InfoDefaultVariables.class.getName()).log(Level.SEVERE, null, ex);
                    Utils.warn("Error when using %timer% (2) variable!");
                }
                return UtilDelay.getMsg(id, format);
            }

        }, false, "RegEx variable @timer<ID><time><save><format><endtime><endmsg>@ where:",
                "ID - must be unique for every timer",
                "time - time to countdown, eg: '2h30m' you can use y - years, mo - month, w - weeks, d - days, h - hours, m - minutes, s - seconds",
                "save - save it or not to the database, will be loaded with plugin 'true'/'false' if you set this to true, then countdown will NOT reset after reload/restart server",
                "format - format of message to display, you can write anything and use #w - to display weeks, #d - days, #h - hours, #m - minutes, #s - seconds",
                "format is 'inteligent' so if you have 8 days to end, and you use weeks and days in formar then you can display eg: '1 weeks, 1 day', but if you only use days, then you can dispaly just '8 days', this work for weeks/days/hours and so on...",
                "endtime - format like in 'time' this is time before timer will be restarted, so when counter reach 0 then will dispaly 'endmsg' for time set in this option eg: '10m' 10 minutes",
                "endmsg - This message will be displayed when counter reach 0 :> eg: 'Lottery is started'");

        // The Vault-based variables are registered last, and each method returns early when its
        // Vault service is not available.
        vaultEcoDepend();
        vaultChatDepend();
    }

    public static void vaultChatDepend() {
        if (!FakeServer.isVaultChat()) {
            return;
        }

        InfoVariablesHandler.regsterVariable(new InfoSimpleVariable("P_GROUP", new String[]{"%prefix%", "%suffix%"}) {
            @Override
            public String[] getValue(Player p, String nickname, boolean know) {
                if (know) {
                    // Prefix and suffix are looked up for the nickname in the first loaded world.
                    // A null from Vault becomes an empty string.
                    String world = Bukkit.getWorlds().get(0).getName();
                    String prefix = FakeServer.chat.getPlayerPrefix(world, nickname);
                    if (prefix == null) {
                        prefix = "";
                    }
                    String suffix = FakeServer.chat.getPlayerSuffix(world, nickname);
                    if (suffix == null) {
                        suffix = "";
                    }
                    return new String[]{prefix, suffix};
                }
                return new String[]{"", ""};
            }
        }, false, "Contains 2 variables:",
                "%prefix% - replaced by prefix of player.",
                "%suffix% - replaced by suffix of player");
    }

    public static void vaultEcoDepend() {
        if (!FakeServer.isVaultEconomy()) {
            return;
        }

        InfoVariablesHandler.regsterVariable(new InfoSimpleVariable("PLAYER_BALANCE", new String[]{"%money%"}) {
            @Override
            public String[] getValue(Player p, String nickname, boolean know) {
                if (know) {
                    // When the nickname is not known, the balance shows as 0.0.
                    return new String[]{Double.toString(FakeServer.economy.getBalance(nickname))};
                }
                return new String[]{"0.0"};
            }
        }, false, "Contains one variable:", "%money% replaced by money of player.");

        // Uses the same 1-based ID, clamping and fallback as @player. Only the first optional
        // argument is read, although the pattern allows two.
        InfoVariablesHandler.regsterVariable(new InfoRegExVariable("PLAYERS_BALANCE", "\\@playerMoney<\\d+>(<[^@]+>){0,2}\\@") {
            @Override
            public String getValue(Player p, String nickname, boolean know, String[] args) {
                int playerID = Integer.parseInt(args[0]) - 1;
                if (playerID < 0) {
                    playerID = 0;
                }
                String ifNoExist = args.length > 1 ? args[1] : "";
                Player[] players = Bukkit.getOnlinePlayers();
                return (players.length > playerID) ? Double.toString(FakeServer.economy.getBalance(players[playerID].getName())) : ifNoExist;
            }
        }, false, "RegEx variable @playerMoney<ID><IfNoExist>@ - replaced by money of player, ID - number of player", "IfNoExist - if plugin can't find a player (ID greater then online players), then will dispaly this message");
        // The balance is looked up directly by the nickname given in the token.
        InfoVariablesHandler.regsterVariable(new InfoRegExVariable("PLAYERS_BALANCE2", "\\@playerMoney:(<[^@]+>){0,1}\\@") {
            @Override
            public String getValue(Player p, String nickname, boolean know, String[] args) {
                return Double.toString(FakeServer.economy.getBalance(args[0]));
            }
        }, false, "RegEx variable @playerMoney:<nickname>@ - replaced by money of selected player.");

        // This is checked once, at registration, so the bank variable exists only if the economy
        // reported bank support at that time.
        if (FakeServer.economy.hasBankSupport()) {
            InfoVariablesHandler.regsterVariable(new InfoRegExVariable("BANK_BALANCE", "\\@bankMoney(<[^@]+>){0,1}\\@") {
                @Override
                public String getValue(Player p, String nickname, boolean know, String[] args) {
                    // Shows the balance field of the response for the named bank.
                    return Double.toString(FakeServer.economy.bankBalance(args[0]).balance);
                }
            }, false, "RegEx variable @bankMoney<bankName>@ - replaced by koney of selected bank.", "Enabled only if you have plugin that support banks!");
        }
    }

    private InfoDefaultVariables() {
    }
}
