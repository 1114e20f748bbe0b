// Stand-in for Vault's Economy: only the members this project calls.
package net.milkbowl.vault.economy;

public interface Economy {

    double getBalance(String playerName);

    boolean hasBankSupport();

    EconomyResponse bankBalance(String name);
}
