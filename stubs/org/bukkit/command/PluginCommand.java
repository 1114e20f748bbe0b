// Stand-in for Bukkit's PluginCommand: a command from plugin.yml that hands its calls to the
// executor the plug-in set.
package org.bukkit.command;

public final class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // There is no permission check or usage message here, unlike Bukkit's PluginCommand.
        return executor != null && executor.onCommand(sender, this, commandLabel, args);
    }
}
