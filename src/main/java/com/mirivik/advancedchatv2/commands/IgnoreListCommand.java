/*
 * Lists whom the player has ignored, for players who hold advancedchat.ignore. The output is a
 * header, one line per ignored player sorted by name, and a footer. All texts come from config
 * under messages.*, with built-in fallbacks, and & codes become section-sign colour codes. The set
 * comes from PlayerDataManager.getIgnoreList as a copy, so toggling ignores while the list is
 * built does not change it.
 */
package com.mirivik.advancedchatv2.commands;

import com.mirivik.advancedchatv2.AdvancedChatv2;
import com.mirivik.advancedchatv2.managers.PlayerDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IgnoreListCommand implements CommandExecutor {

    private final AdvancedChatv2 plugin;
    private final PlayerDataManager dataManager;

    public IgnoreListCommand(AdvancedChatv2 plugin) {
        this.plugin = plugin;
        // The manager is captured here, so the plugin must already have created it; onEnable does
        // so before registering this command.
        this.dataManager = plugin.getPlayerDataManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(colorize(plugin.getConfig()
                .getString("messages.players-only", "&cOnly players can use this command.")));
            // Every branch returns true, so Bukkit never prints the command's usage text.
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("advancedchat.ignore")) {
            player.sendMessage(colorize(plugin.getConfig()
                .getString("messages.no-permission", "&cYou do not have permission to use this command.")));
            return true;
        }

        Set<UUID> list = dataManager.getIgnoreList(player.getUniqueId());
        if (list.isEmpty()) {
            player.sendMessage(colorize(plugin.getConfig()
                .getString("messages.ignorelist-empty",
                    "&eYou are not ignoring anyone. Use &f/ignore <player> &eto ignore someone.")));
            return true;
        }

        List<String> names = new ArrayList<>();
        for (UUID uuid : list) {
            // A UUID whose player has no known name falls back to the UUID string, so the entry is
            // never blank.
            OfflinePlayer op = Bukkit.getOfflinePlayer(uuid);
            String name = op.getName();
            names.add(name != null ? name : uuid.toString());
        }
        // The sort compares plain strings, so it is case-sensitive. Uppercase names come before
        // lowercase ones, and UUID fallbacks are ordered by their hex text.
        Collections.sort(names);

        // The built-in default already contains the count, for example "(3)" for three ignored
        // players. A configured header can use {size} instead, which is replaced after colorizing.
        String header = colorize(plugin.getConfig().getString("messages.ignorelist-header",
            "&8&m----&r &eIgnored Players &7(" + list.size() + ") &8&m----"))
            .replace("{size}", String.valueOf(list.size()));
        String entryFormat = colorize(plugin.getConfig()
            .getString("messages.ignorelist-entry", "&7- &f{player}"));
        String footer = colorize(plugin.getConfig()
            .getString("messages.ignorelist-footer", "&8&m----&r &7Use &f/ignore <player> &7to unignore &8&m----"));

        player.sendMessage(header);
        for (String name : names) {
            // Names are inserted after colorize has run, so an & in a player name stays literal.
            player.sendMessage(entryFormat.replace("{player}", name));
        }
        player.sendMessage(footer);
        return true;
    }

    /**
     * Every & is converted, including one the server owner meant literally in a message.
     */
    private String colorize(String text) {
        return text.replace("&", "§");
    }
}
