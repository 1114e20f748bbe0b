// Stand-in for Vault's Chat: only the members this project calls.
package net.milkbowl.vault.chat;

public abstract class Chat {

    public abstract String getPlayerPrefix(String world, String player);

    public abstract String getPlayerSuffix(String world, String player);
}
