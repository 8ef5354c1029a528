/*
 * Filters each chat message and prunes its audience, and starts an async save of all player data
 * when anyone quits. A message that hits the filter is cancelled and the sender is told why,
 * unless they hold the bypass permission. Otherwise, recipients who have turned chat off or who
 * ignore the sender are removed from the event's recipient set, which Bukkit then delivers to.
 */
package com.mirivik.advancedchatv2.listeners;

import com.mirivik.advancedchatv2.AdvancedChatv2;
import com.mirivik.advancedchatv2.managers.ChatFilterManager;
import com.mirivik.advancedchatv2.managers.PlayerDataManager;

import java.util.Iterator;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ChatListener implements Listener {

    private final AdvancedChatv2 plugin;
    private final PlayerDataManager dataManager;
    private final ChatFilterManager filterManager;

    public ChatListener(AdvancedChatv2 plugin) {
        this.plugin = plugin;
        this.dataManager = plugin.getPlayerDataManager();
        this.filterManager = plugin.getChatFilterManager();
    }

    /**
     * With HIGH priority and ignoreCancelled, this runs after lower-priority listeners and skips
     * messages they already cancelled. AsyncPlayerChatEvent can fire off the main thread, which is
     * why the managers it reads use concurrent collections.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        Player sender = event.getPlayer();
        String message = event.getMessage();

        // The filter runs before recipient pruning, so a blocked message never reaches anyone. The
        // permission is only checked when the filter matches.
        if (filterManager.isBlocked(message)
            && !sender.hasPermission("advancedchat.bypass.filter")) {
            event.setCancelled(true);
            String blocked = plugin.getConfig().getString("messages.filter-blocked",
                "&cYour message was blocked because it contains advertising or restricted content.");
            sender.sendMessage(colorize(blocked));
            return;
        }

        UUID senderUUID = sender.getUniqueId();

        // Removing through the iterator changes the event's own recipient set while it is being
        // walked.
        Iterator<Player> it = event.getRecipients().iterator();
        while (it.hasNext()) {
            Player recipient = it.next();
            UUID recipientUUID = recipient.getUniqueId();

            // The sender is skipped before the other checks, so they still see their own message
            // even if their chat is off.
            if (recipientUUID.equals(senderUUID)) {
                continue;
            }

            if (dataManager.isChatDisabled(recipientUUID)) {
                it.remove();
                continue;
            }

            if (dataManager.isIgnoring(recipientUUID, senderUUID)) {
                it.remove();
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        // Each quit writes every player's data, not only the leaver's. Rapid quits collapse into
        // the latest save through PlayerDataManager's serial check.
        dataManager.saveAsync();
    }

    private String colorize(String text) {
        return text.replace("&", "§");
    }
}
