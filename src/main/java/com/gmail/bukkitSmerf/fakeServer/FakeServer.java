/*
 * Plugin entry point: onEnable stores the instance for getThis, loads the config and the database,
 * then looks up Vault's economy and chat providers through the services manager. After that it
 * creates the ping listener, registers the default variables, updates config.yml with every
 * registered variable's options, and wires the login listener and the fakeserver command. The
 * static fields are shared with the rest of the plugin, so their values are set only while
 * onEnable runs.
 */
package com.gmail.bukkitSmerf.fakeServer;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.gmail.bukkitSmerf.fakeServer.config.Cfg;
import com.gmail.bukkitSmerf.fakeServer.config.CfgUpdater;
import com.gmail.bukkitSmerf.fakeServer.database.Db;
import com.gmail.bukkitSmerf.fakeServer.defaultVariables.InfoDefaultVariables;
import com.gmail.bukkitSmerf.fakeServer.serverInfo.InfoListener;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class. Vault's economy and chat stay null when no provider is registered.
 */
public class FakeServer extends JavaPlugin {

    /**
     * Set at the start of onEnable and read through getThis; before that it is null.
     */
    private static FakeServer fakeServer;
    public static Economy economy = null;
    public static Chat chat = null;

    public static FakeServer getThis() {
        return fakeServer;
    }

    public static ProtocolManager getProt() {
        return ProtocolLibrary.getProtocolManager();
    }

    public static boolean isVaultEconomy() {
        return economy != null;
    }

    public static boolean isVaultChat() {
        return chat != null;
    }

    @Override
    public void onEnable() {
        // Must come first: CfgUpdater.init reads getThis().getDataFolder() to find config.yml.
        fakeServer = this;
        Cfg.initCfg();
        Db.setupDb();
        Db.getDelays();
        RegisteredServiceProvider<Economy> eco = Bukkit.getServicesManager().getRegistration(Economy.class);
        // A missing registration yields null, which isVaultEconomy reports as false.
        economy = (eco == null) ? null : eco.getProvider();
        RegisteredServiceProvider<Chat> ch = Bukkit.getServicesManager().getRegistration(Chat.class);
        chat = (ch == null) ? null : ch.getProvider();
        // The listener sets the script engine, which the variables need before their first use.
        new InfoListener(this);
        InfoDefaultVariables.register();
        // Runs after register because it walks InfoVariablesHandler.getVarsSet(); a variable
        // registered later gets no VarCfg entry or header text.
        CfgUpdater.init();
        Bukkit.getPluginManager().registerEvents(new ListenerOnLogin(), this);
        getCommand("fakeserver").setExecutor(new CmdReloadFakeServer());
    }
}
