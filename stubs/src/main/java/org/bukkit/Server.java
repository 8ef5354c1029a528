// Stand-in for the Bukkit server API, to build, run and test the plug-in here.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitTask;

public interface Server {

    PluginManager getPluginManager();

    PluginCommand getPluginCommand(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    Player getPlayerExact(String name);

    Collection<? extends Player> getOnlinePlayers();

    /** Stands in for the scheduler: runs the task on a background thread. */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
}
