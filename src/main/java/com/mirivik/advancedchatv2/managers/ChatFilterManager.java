/*
 * Turns block.yml into a list of lowercase substrings and a list of regexes, and reports whether a
 * message matches any of them. Each configured extension becomes a pattern: a run of non-space
 * characters, a dot, that extension, then whitespace, slash, comma, !, ? or end of text. An
 * IPv4-shaped pattern is always added after the extension patterns. load can be called again to
 * rebuild both lists from the file.
 */
package com.mirivik.advancedchatv2.managers;

import com.mirivik.advancedchatv2.AdvancedChatv2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ChatFilterManager {

    private final AdvancedChatv2 plugin;
    private final List<String> blockedWords = new ArrayList<>();
    private final List<Pattern> domainPatterns = new ArrayList<>();

    public ChatFilterManager(AdvancedChatv2 plugin) {
        this.plugin = plugin;
    }

    public void load() {
        // Clearing first makes a reload replace the lists instead of appending duplicates.
        blockedWords.clear();
        domainPatterns.clear();

        File blockFile = new File(plugin.getDataFolder(), "block.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(blockFile);

        List<String> words = cfg.getStringList("blocked-words");
        for (String w : words) {
            // Blank or whitespace-only entries are skipped; otherwise a blank word would match
            // every message.
            if (w != null && !w.trim().isEmpty()) {
                blockedWords.add(w.toLowerCase(Locale.ROOT).trim());
            }
        }

        List<String> extensions = cfg.getStringList("blocked-extensions");
        for (String ext : extensions) {
            if (ext != null && !ext.trim().isEmpty()) {
                // A leading dot is stripped and the rest is quoted, so dots inside an extension
                // match literally. For example, ".com" becomes "com" and yields \S+\.\Qcom\E
                // followed by a terminator.
                String escaped = Pattern.quote(ext.toLowerCase(Locale.ROOT).trim().replaceFirst("^\\.", ""));
                domainPatterns.add(Pattern.compile("\\S+\\." + escaped + "(\\s|/|$|,|!|\\?)", Pattern.CASE_INSENSITIVE));
            }
        }

        domainPatterns.add(Pattern.compile("\\b(\\d{1,3}\\.){3}\\d{1,3}\\b"));

        plugin.getLogger().info("ChatFilter loaded: " + blockedWords.size() + " words, "
            + domainPatterns.size() + " patterns (incl. IP).");
    }

    /**
     * Words match anywhere in the lowercased text, including inside longer words. Patterns are
     * tried only when no word matched.
     */
    public boolean isBlocked(String message) {
        String lower = message.toLowerCase(Locale.ROOT);

        for (String word : blockedWords) {
            if (lower.contains(word)) {
                return true;
            }
        }

        for (Pattern pattern : domainPatterns) {
            // A space is appended so that a domain at the very end has a terminator after it. For
            // example, "join abc.net" becomes "join abc.net " and the net pattern matches on that
            // space.
            if (pattern.matcher(lower + " ").find()) {
                return true;
            }
        }

        return false;
    }
}
