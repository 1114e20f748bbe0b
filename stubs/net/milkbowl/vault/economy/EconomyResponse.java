// Stand-in for Vault's EconomyResponse: only the balance this project reads.
package net.milkbowl.vault.economy;

public class EconomyResponse {

    public final double balance;

    public EconomyResponse(double balance) {
        this.balance = balance;
    }
}
