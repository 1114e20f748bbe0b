// Stand-in for Bukkit's ServicesManager: only the look-up this project calls.
package org.bukkit.plugin;

public interface ServicesManager {

    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
