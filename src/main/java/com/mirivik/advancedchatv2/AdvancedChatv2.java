/*
 * Plugin entry point that wires the chat features together when the plugin is enabled and saves
 * player data when it is disabled. onEnable first writes the default config and block.yml into the
 * data folder if they are absent. It then loads both managers before it builds the listener and
 * command objects, because those constructors read the managers through the getters and keep the
 * references. onDisable writes player data synchronously.
 */
package com.mirivik.advancedchatv2;

import com.mirivik.advancedchatv2.commands.ChatToggleCommand;
import com.mirivik.advancedchatv2.commands.IgnoreCommand;
import com.mirivik.advancedchatv2.commands.IgnoreListCommand;
import com.mirivik.advancedchatv2.listeners.ChatListener;
import com.mirivik.advancedchatv2.managers.ChatFilterManager;
import com.mirivik.advancedchatv2.managers.PlayerDataManager;

import org.bukkit.plugin.java.JavaPlugin;

public final class AdvancedChatv2 extends JavaPlugin {

    private PlayerDataManager playerDataManager;
    private ChatFilterManager chatFilterManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        saveResource("block.yml", false);

        playerDataManager = new PlayerDataManager(this);
        playerDataManager.load();

        chatFilterManager = new ChatFilterManager(this);
        chatFilterManager.load();

        getServer().getPluginManager().registerEvents(new ChatListener(this), this);

        getCommand("chattoggle").setExecutor(new ChatToggleCommand(this));

        // One instance serves as both the executor and the tab completer for the ignore command.
        IgnoreCommand ignoreCmd = new IgnoreCommand(this);
        getCommand("ignore").setExecutor(ignoreCmd);
        getCommand("ignore").setTabCompleter(ignoreCmd);

        getCommand("ignorelist").setExecutor(new IgnoreListCommand(this));

        getLogger().info("AdvancedChatv2 enabled — toggle, ignore & filter ready.");
    }

    @Override
    public void onDisable() {
        // This guard avoids a NullPointerException in onDisable when onEnable failed before the
        // manager was created.
        if (playerDataManager != null) {
            playerDataManager.save();
        }
        getLogger().info("AdvancedChatv2 disabled — data saved.");
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    public ChatFilterManager getChatFilterManager() {
        return chatFilterManager;
    }
}
