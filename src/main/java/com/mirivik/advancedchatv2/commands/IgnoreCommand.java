/*
 * Lets a player toggle whether they ignore another player's chat, and completes names for it.
 * onCommand turns away the console, players without advancedchat.ignore, a wrong argument count,
 * an unknown name and the sender's own name. It then toggles the pair in PlayerDataManager and
 * answers with a config.yml message or its built-in default. Names resolve through findTarget,
 * which reaches offline players only through the sender's own ignore list.
 */
package com.mirivik.advancedchatv2.commands;

import com.mirivik.advancedchatv2.AdvancedChatv2;
import com.mirivik.advancedchatv2.managers.PlayerDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class IgnoreCommand implements CommandExecutor, TabCompleter {

    private final AdvancedChatv2 plugin;
    private final PlayerDataManager dataManager;

    public IgnoreCommand(AdvancedChatv2 plugin) {
        this.plugin = plugin;
        this.dataManager = plugin.getPlayerDataManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(colorize(plugin.getConfig()
                .getString("messages.players-only", "&cOnly players can use this command.")));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("advancedchat.ignore")) {
            player.sendMessage(colorize(plugin.getConfig()
                .getString("messages.no-permission", "&cYou do not have permission to use this command.")));
            return true;
        }

        // Exactly one name is needed: both "/ignore" and "/ignore Bob Carol" get the usage text.
        if (args.length != 1) {
            player.sendMessage(colorize(plugin.getConfig()
                .getString("messages.ignore-usage", "&cUsage: /ignore <player>")));
            return true;
        }

        OfflinePlayer target = findTarget(player, args[0]);
        if (target == null) {
            player.sendMessage(colorize(plugin.getConfig()
                .getString("messages.player-not-found", "&cPlayer &f{player} &cwas not found."))
                .replace("{player}", args[0]));
            return true;
        }

        // Ids are compared, not names, so "/ignore alice" from Alice is refused too when the name
        // lookup ignores case.
        if (target.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage(colorize(plugin.getConfig()
                .getString("messages.ignore-self", "&cYou cannot ignore yourself.")));
            return true;
        }

        // toggleIgnore returns true when the target is now ignored.
        String message = dataManager.toggleIgnore(player.getUniqueId(), target.getUniqueId())
            ? plugin.getConfig().getString("messages.ignore-added", "&eYou are now ignoring &f{player}&e.")
            : plugin.getConfig().getString("messages.ignore-removed", "&eYou are no longer ignoring &f{player}&e.");
        // The name comes from the server, not from what was typed, so "/ignore bob" answers with
        // "Bob"; it is not null here, since findTarget matched it.
        player.sendMessage(colorize(message).replace("{player}", target.getName()));
        return true;
    }

    /**
     * An online player first; else a player on the sender's own ignore list, so that a listed player
     * can be unignored while offline.
     */
    private OfflinePlayer findTarget(Player player, String name) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            return online;
        }
        // A player who is neither online nor already on this list is not found, so a new ignore
        // needs the target online.
        for (UUID uuid : dataManager.getIgnoreList(player.getUniqueId())) {
            OfflinePlayer listed = Bukkit.getOfflinePlayer(uuid);
            // The stored name is the argument, so a listed id the server has no name for gives
            // false instead of throwing.
            if (name.equalsIgnoreCase(listed.getName())) {
                return listed;
            }
        }
        return null;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> names = new ArrayList<>();
        if (args.length != 1) {
            // Only the first argument is completed; an empty list, unlike null, keeps Bukkit from
            // offering its own list of names.
            return names;
        }
        // Locale.ROOT keeps the lower-casing the same under every system locale; an empty prefix,
        // as in "/ignore ", matches every name.
        String typed = args[0].toLowerCase(Locale.ROOT);
        for (Player online : Bukkit.getOnlinePlayers()) {
            // The sender is left out, since ignoring oneself is refused.
            if (!online.equals(sender) && online.getName().toLowerCase(Locale.ROOT).startsWith(typed)) {
                names.add(online.getName());
            }
        }
        return names;
    }

    private String colorize(String text) {
        return text.replace("&", "§");
    }
}
