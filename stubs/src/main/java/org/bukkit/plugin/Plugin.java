// Stand-in for the Bukkit server API, to build, run and test the plug-in here.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {

    Server getServer();
}
