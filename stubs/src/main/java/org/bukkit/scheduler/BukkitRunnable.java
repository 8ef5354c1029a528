// Stand-in for the Bukkit server API, to build, run and test the plug-in here.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    public BukkitTask runTaskAsynchronously(Plugin plugin) {
        return plugin.getServer().runTaskAsynchronously(plugin, this);
    }
}
