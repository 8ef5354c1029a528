// Stand-in for the Bukkit server API, to build, run and test the plug-in here.
package org.bukkit.command;

public class PluginCommand extends Command {

    private final String usage;
    /**
     * Null until set in this stub; Bukkit starts it as the owning plug-in.
     */
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public TabCompleter getTabCompleter() {
        return completer;
    }
}
