// Stand-in for the Bukkit server API, to build, run and test the plug-in here.
package org.bukkit.scheduler;

public interface BukkitTask {
}
