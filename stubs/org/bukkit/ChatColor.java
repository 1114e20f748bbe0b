// Stand-in for Bukkit's ChatColor: only the colour-code translation this project calls.
package org.bukkit;

public enum ChatColor {
    ;

    /** Turns altColorChar followed by a colour or format code into the section sign and that code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        // Keeps the code's case, where Bukkit lowercases it.
        return textToTranslate.replaceAll("\\Q" + altColorChar + "\\E([0-9a-fA-Fk-oK-OrR])", "\u00a7$1");
    }
}
