// Stand-in for the Bukkit server API, to build, run and test the plug-in here.
package org.bukkit.command;

public interface CommandExecutor {

    /** False makes the server show the command's usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
