/*
 * Flips, for the player who runs it, whether other players' chat reaches them, and tells them the
 * new state. It turns away the console and players without advancedchat.chattoggle, then lets
 * PlayerDataManager keep the setting and picks the reply from config.yml's messages section,
 * falling back to a built-in text written with & colour codes.
 */
package com.mirivik.advancedchatv2.commands;

import com.mirivik.advancedchatv2.AdvancedChatv2;
import com.mirivik.advancedchatv2.managers.PlayerDataManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatToggleCommand implements CommandExecutor {

    private final AdvancedChatv2 plugin;
    private final PlayerDataManager dataManager;

    public ChatToggleCommand(AdvancedChatv2 plugin) {
        this.plugin = plugin;
        // The manager is fetched once here, so the plug-in has to have built it before it creates
        // this command.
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

        if (!player.hasPermission("advancedchat.chattoggle")) {
            player.sendMessage(colorize(plugin.getConfig()
                .getString("messages.no-permission", "&cYou do not have permission to use this command.")));
            return true;
        }

        // toggleChat returns the new state; ChatListener then keeps other players' chat from this
        // player.
        if (dataManager.toggleChat(player.getUniqueId())) {
            player.sendMessage(colorize(plugin.getConfig()
                .getString("messages.chat-disabled", "&eChat is now &cdisabled&e. Use &f/chattoggle &eto turn it back on.")));
        } else {
            player.sendMessage(colorize(plugin.getConfig()
                .getString("messages.chat-enabled", "&eChat is now &aenabled&e.")));
        }
        // Every branch returns true, so the server never adds the command's usage text to these
        // replies.
        return true;
    }

    private String colorize(String text) {
        // Every & becomes §, so "&eChat" is sent as "§eChat"; an & meant as plain text turns into
        // a colour marker too.
        return text.replace("&", "§");
    }
}
