// Stand-in for the Bukkit server API, to build, run and test the plug-in here.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    /** Null for a player the server has no record of. */
    String getName();

    UUID getUniqueId();
}
