/*
 * Holds two kinds of per-player chat state in memory: who has turned chat off, and whom each
 * player ignores. It persists them as pretty-printed JSON in playerdata.json in the data folder.
 * Reads and toggles use concurrent collections, so the async chat listener and command handlers
 * can share them. load fills the maps from the file; saveAsync copies the state on the calling
 * thread and writes it on a Bukkit async task, while save writes synchronously. Both share a
 * serial counter and the instance lock, so a queued async write is skipped once a later save has
 * been requested.
 */
package com.mirivik.advancedchatv2.managers;

import com.mirivik.advancedchatv2.AdvancedChatv2;
import com.mirivik.advancedchatv2.libs.gson.Gson;
import com.mirivik.advancedchatv2.libs.gson.GsonBuilder;
import com.mirivik.advancedchatv2.libs.gson.JsonArray;
import com.mirivik.advancedchatv2.libs.gson.JsonElement;
import com.mirivik.advancedchatv2.libs.gson.JsonObject;
import com.mirivik.advancedchatv2.libs.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.bukkit.scheduler.BukkitRunnable;

public class PlayerDataManager {

    private final AdvancedChatv2 plugin;
    private final File dataFile;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * A set view over a ConcurrentHashMap, so add, remove and contains are thread-safe and
     * iteration is weakly consistent instead of throwing.
     */
    private final Set<UUID> chatDisabled = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Maps each observer to the players they ignore. Empty sets are removed by toggleIgnore and
     * skipped on load and save.
     */
    private final ConcurrentHashMap<UUID, Set<UUID>> ignored = new ConcurrentHashMap<>();

    /**
     * Incremented by every save request; an async write goes ahead only if its value is still the
     * latest.
     */
    private final AtomicLong saveSerial = new AtomicLong(0);

    public PlayerDataManager(AdvancedChatv2 plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "playerdata.json");
    }

    public boolean isChatDisabled(UUID uuid) {
        return chatDisabled.contains(uuid);
    }

    /**
     * Returns the new state: true means chat is now disabled for that player.
     */
    public boolean toggleChat(UUID uuid) {
        if (chatDisabled.contains(uuid)) {
            chatDisabled.remove(uuid);
            return false;
        }
        chatDisabled.add(uuid);
        return true;
    }

    public boolean isIgnoring(UUID observer, UUID target) {
        Set<UUID> list = ignored.get(observer);
        return list != null && list.contains(target);
    }

    /**
     * Returns true when target is now ignored and false when it has been unignored. If observer
     * ignored only A, toggling A empties the set and deletes the key. The two-argument remove
     * deletes the key only if it still maps to this same set.
     */
    public boolean toggleIgnore(UUID observer, UUID target) {
        Set<UUID> list = ignored.computeIfAbsent(observer,
            k -> Collections.newSetFromMap(new ConcurrentHashMap<>()));
        if (list.contains(target)) {
            list.remove(target);
            if (list.isEmpty()) {
                ignored.remove(observer, list);
            }
            return false;
        }
        list.add(target);
        return true;
    }

    /**
     * Returns an unmodifiable copy, or an empty set if there is none, so callers can iterate while
     * the live set changes.
     */
    public Set<UUID> getIgnoreList(UUID observer) {
        Set<UUID> list = ignored.get(observer);
        if (list == null || list.isEmpty()) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(new HashSet<>(list));
    }

    public void load() {
        // No file means nothing has been saved yet, so state stays empty.
        if (!dataFile.exists()) {
            return;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(dataFile))) {
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without newlines; JSON does not need them, because newlines are
            // only whitespace there.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            // A parse error, malformed UUID or wrong element type is caught below and logged.
            // Entries added before the failure stay loaded.
            JsonObject root = JsonParser.parseString(sb.toString()).getAsJsonObject();

            if (root.has("chatDisabled")) {
                for (JsonElement el : root.getAsJsonArray("chatDisabled")) {
                    chatDisabled.add(UUID.fromString(el.getAsString()));
                }
            }

            if (root.has("ignored")) {
                JsonObject ignoredObj = root.getAsJsonObject("ignored");
                for (String observerStr : ignoredObj.keySet()) {
                    UUID observer = UUID.fromString(observerStr);
                    Set<UUID> targets = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    for (JsonElement el : ignoredObj.getAsJsonArray(observerStr)) {
                        targets.add(UUID.fromString(el.getAsString()));
                    }
                    // Empty target arrays are not stored, which keeps the no-empty-set rule.
                    if (!targets.isEmpty()) {
                        ignored.put(observer, targets);
                    }
                }
            }

            plugin.getLogger().info("PlayerData loaded: " + chatDisabled.size()
                + " chat-disabled, " + ignored.size() + " ignore lists.");
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to load playerdata.json: " + e.getMessage());
        }
    }

    public void saveAsync() {
        // The copies are taken on the calling thread as of this call, so toggles made later do not
        // affect what this task writes.
        final Set<UUID> disabledSnap = new HashSet<>(chatDisabled);
        final Map<UUID, Set<UUID>> ignoredSnap = new HashMap<>();
        for (Map.Entry<UUID, Set<UUID>> entry : ignored.entrySet()) {
            Set<UUID> copy = new HashSet<>(entry.getValue());
            if (!copy.isEmpty()) {
                ignoredSnap.put(entry.getKey(), copy);
            }
        }

        // Taken after the snapshot, so a higher serial always belongs to a request made later.
        final long serial = saveSerial.incrementAndGet();

        new BukkitRunnable() {
            @Override
            public void run() {
                // A newer save was requested since this one was scheduled; let that one write.
                // The lock keeps the check and the write together, so no two writes overlap.
                synchronized (PlayerDataManager.this) {
                    if (saveSerial.get() != serial) {
                        return;
                    }
                    writeJson(disabledSnap, ignoredSnap);
                }
            }
        }.runTaskAsynchronously(plugin);
    }

    public synchronized void save() {
        // Waits for an async write in progress; any queued async save then skips instead of
        // overwriting this synchronous write.
        saveSerial.incrementAndGet();
        // It writes copies, so writeJson never iterates the live concurrent sets.
        writeJson(new HashSet<>(chatDisabled), snapshotIgnored());
    }

    /**
     * Copies each ignore set and drops empty ones, the same as the loop in saveAsync.
     */
    private Map<UUID, Set<UUID>> snapshotIgnored() {
        Map<UUID, Set<UUID>> snap = new HashMap<>();
        for (Map.Entry<UUID, Set<UUID>> entry : ignored.entrySet()) {
            Set<UUID> copy = new HashSet<>(entry.getValue());
            if (!copy.isEmpty()) {
                snap.put(entry.getKey(), copy);
            }
        }
        return snap;
    }

    /**
     * Writes {"chatDisabled": [uuid, ...], "ignored": {observer: [target, ...]}}, the shape load
     * reads. IO errors are logged and not rethrown.
     */
    private void writeJson(Set<UUID> disabledSnap, Map<UUID, Set<UUID>> ignoredSnap) {
        try {
            // The mkdirs result is ignored; it is false when the folder already exists, which is
            // harmless.
            plugin.getDataFolder().mkdirs();

            JsonObject root = new JsonObject();

            JsonArray disabledArr = new JsonArray();
            for (UUID uuid : disabledSnap) {
                disabledArr.add(uuid.toString());
            }
            root.add("chatDisabled", disabledArr);

            JsonObject ignoredObj = new JsonObject();
            for (Map.Entry<UUID, Set<UUID>> entry : ignoredSnap.entrySet()) {
                JsonArray targets = new JsonArray();
                for (UUID t : entry.getValue()) {
                    targets.add(t.toString());
                }
                ignoredObj.add(entry.getKey().toString(), targets);
            }
            root.add("ignored", ignoredObj);

            // FileWriter truncates the file, so each save replaces the whole file contents.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(dataFile))) {
                writer.write(gson.toJson(root));
            }
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save playerdata.json: " + e.getMessage());
        }
    }
}
