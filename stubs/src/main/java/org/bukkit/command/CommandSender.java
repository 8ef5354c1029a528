// Stand-in for the Bukkit server API, to build, run and test the plug-in here.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
