// Stand-in for Bukkit's InvalidConfigurationException, thrown for malformed YAML.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String msg) {
        super(msg);
    }
}
