/*
 * Handles the reload command. Senders without the FakeServer.* permission get a refusal. A single
 * -U argument runs a database update, and a single -RD argument removes stored delays. Any other
 * argument list reloads the config, runs the config updater and clears the info variables.
 */
package com.gmail.bukkitSmerf.fakeServer;

import com.gmail.bukkitSmerf.fakeServer.config.Cfg;
import com.gmail.bukkitSmerf.fakeServer.config.CfgUpdater;
import com.gmail.bukkitSmerf.fakeServer.database.Db;
import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoVariables;
import com.gmail.bukkitSmerf.fakeServer.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CmdReloadFakeServer implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!sender.hasPermission("FakeServer.*")) {
            return Utils.fixAndSend("&4No Permissions", sender);
        } else if ((args.length == 1) && args[0].equals("-U")) {
            Db.update();
            return Utils.fixAndSend("&aDatabase fixed!", sender);
        } else if ((args.length == 1) && args[0].equals("-RD")) {
            Db.removeDelays();
            return Utils.fixAndSend("&aRemoved delays!", sender);
        } else {
            // If loading fails, initCfg returns null and Cfg.cfg keeps its previous value, because
            // only a successful constructor assigns it.
            Cfg.initCfg();

            CfgUpdater.init();

            InfoVariables.clear();

            return Utils.fixAndSend("&aDone", sender);
        }
    }

    public CmdReloadFakeServer() {
    }

}
