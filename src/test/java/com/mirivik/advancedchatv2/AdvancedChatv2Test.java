/*
 * Runs the plug-in end to end: each test gets an empty plugins folder, a freshly loaded server and
 * the players Alice and Bob, then drives it with chat lines and slash commands. Assertions read
 * the messages each sender kept, in order, or the files in the plug-in's data folder. restart
 * stops the server, which waits for background saves and disables the plug-in, then builds a new
 * one on the same folder, so it checks what survives on disk.
 */
package com.mirivik.advancedchatv2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;
import standin.StandInServer.Person;
import standin.StandInServer.Sender;

/** Each test runs the plug-in on the stand-in server, loaded from plugin.yml as a server loads it. */
class AdvancedChatv2Test {

    /**
     * JUnit makes a new empty folder for each test, so saved data does not pass from one test to
     * the next; restart keeps the same folder.
     */
    @TempDir
    File plugins;
    StandInServer server;
    Person alice;
    Person bob;

    @BeforeEach
    void start() throws Exception {
        // The constructor points the static Bukkit calls at this server, so each start replaces
        // the previous one.
        server = new StandInServer(plugins);
        server.load(getClass().getClassLoader());
        alice = server.join("Alice", false);
        bob = server.join("Bob", false);
    }

    @AfterEach
    void stop() throws Exception {
        server.stop(); // waits for async saves, before the folder is removed
    }

    void restart() throws Exception {
        stop();
        // Players are new objects after this, with empty message lists, and only Alice and Bob are
        // known until others join again.
        start();
    }

    File data(String name) {
        return new File(plugins, "AdvancedChatv2/" + name);
    }

    String read(String name) throws IOException {
        return data(name).exists() ? Files.readString(data(name).toPath()) : "";
    }

    static String last(Sender sender) {
        // With no messages this throws, so a test that expects silence checks isEmpty instead.
        return sender.messages.get(sender.messages.size() - 1);
    }

    @Test
    void startWritesConfigAndKeepsAnEditedBlockList() throws Exception {
        assertTrue(read("config.yml").contains("messages:"));
        Files.writeString(data("block.yml").toPath(), "blocked-words: [pineapple]\n");
        restart();
        // Starting again leaves the edited block.yml as written, and its word is then blocked in
        // any letter case.
        assertEquals("blocked-words: [pineapple]\n", read("block.yml"));
        server.chat(alice, "I like Pineapple");
        assertTrue(last(alice).contains("was blocked"));
    }

    @Test
    void ignoreListShowsSortedNamesAndTheIdOfAnUnknownPlayer() throws Exception {
        server.chat(alice, "/ignorelist");
        assertTrue(last(alice).contains("not ignoring anyone"));
        server.join("Carol", false);
        server.join("Dave", false);
        server.chat(alice, "/ignore Dave");
        server.chat(alice, "/ignore Carol");
        server.chat(alice, "/ignore Bob");
        restart(); // Carol is unknown to the new server
        server.join("Dave", false);
        server.chat(alice, "/ignorelist");
        // An entry the server has no name for is shown as its id and, starting with a digit, sorts
        // ahead of Bob and Dave; the restart gave Alice an empty message list, so these four are
        // the header and the three entries.
        assertEquals(List.of("§8§m----§r §eIgnored Players §7(3) §8§m----", "§7- §f0af3f783-cbb9-32f0-953c-0d7e29e82d58",
            "§7- §fBob", "§7- §fDave"), alice.messages.subList(0, 4));
        server.dispatch(server.console, "/ignorelist");
        assertEquals("§cOnly players can use this command.", last(server.console));
    }

    @Test
    void filterCancelsWordsDomainsAndAddressesUnlessBypassed() throws Exception {
        for (String text : List.of("what a BADWORD", "visit x.com!", "join 127.0.0.1 now")) {
            server.chat(alice, text);
            assertTrue(last(alice).contains("was blocked"));
        }
        // Cancelled chat goes to nobody, so Bob has received none of the three lines.
        assertTrue(bob.messages.isEmpty());
        server.chat(alice, "a clean message.");
        assertEquals("<Alice> a clean message.", last(bob));
        // A permission set on the player wins over the plugin.yml default.
        alice.permissions.put("advancedchat.bypass.filter", true);
        server.chat(alice, "visit x.com!");
        assertEquals("<Alice> visit x.com!", last(bob));
    }

    @Test
    void chatToggleHidesOtherPlayersChatUntilToggledBack() throws Exception {
        server.chat(alice, "/chattoggle");
        server.chat(bob, "hello");
        server.chat(alice, "mine");
        // Bob's line never reached Alice, but her own line still did.
        assertEquals(List.of("§eChat is now §cdisabled§e. Use §f/chattoggle §eto turn it back on.", "<Alice> mine"),
            alice.messages);
        server.chat(alice, "/chattoggle");
        server.chat(bob, "again");
        assertEquals("<Bob> again", last(alice));
        server.dispatch(server.console, "/chattoggle");
        assertEquals("§cOnly players can use this command.", last(server.console));
    }

    @Test
    void ignoreStopsChatFromThatPlayerAndCanBeLiftedWhileTheyAreOffline() throws Exception {
        Person carol = server.join("Carol", false);
        server.chat(alice, "/ignore Bob");
        server.chat(bob, "hi");
        assertEquals("§eYou are now ignoring §fBob§e.", last(alice));
        assertEquals("<Bob> hi", last(bob));
        // Only Alice stops seeing Bob; Bob and Carol still get his line.
        assertEquals("<Bob> hi", last(carol));
        // A second /ignore of the same player lifts it again.
        server.chat(alice, "/ignore Bob");
        server.chat(bob, "back");
        assertEquals("<Bob> back", last(alice));
        server.chat(alice, "/ignore Bob");
        server.quit(bob);
        // Bob is offline now, so he is found through Alice's ignore list, and the lower-case name
        // still matches.
        server.chat(alice, "/ignore bob");
        assertEquals("§eYou are no longer ignoring §fBob§e.", last(alice));
    }

    @Test
    void ignoreAnswersSelfUnknownAndMissingNamesAndCompletesOthers() throws Exception {
        server.chat(alice, "/ignore Alice");
        assertEquals("§cYou cannot ignore yourself.", last(alice));
        server.chat(alice, "/ignore Nobody");
        assertEquals("§cPlayer §fNobody §cwas not found.", last(alice));
        server.chat(alice, "/ignore");
        assertEquals("§cUsage: /ignore <player>", last(alice));
        server.join("Carol", false);
        assertEquals(List.of("Carol"), server.tab(alice, "/ignore c"));
        assertEquals(List.of("Bob", "Carol"), server.tab(alice, "/ignore "));
        assertEquals(List.of(), server.tab(alice, "/ignore Bob "));
    }

    @Test
    void playerDataIsSavedOnQuitAndStopAndReadBack() throws Exception {
        server.chat(alice, "/ignore Bob");
        server.quit(alice);
        String bobId = bob.getUniqueId().toString();
        // The file may be written after quit returns, so this polls up to 50 times 100 ms, five
        // seconds, for Bob's id.
        for (int i = 0; i < 50 && !read("playerdata.json").contains(bobId); i++) {
            Thread.sleep(100);
        }
        assertTrue(read("playerdata.json").contains(bobId));
        // Bob's toggle has to survive the restart, so afterwards Alice's line still does not reach
        // him.
        server.chat(bob, "/chattoggle");
        restart();
        server.chat(alice, "/ignorelist");
        // Index 1 is the first entry after the list's header line.
        assertEquals("§7- §fBob", alice.messages.get(1));
        server.chat(alice, "hi");
        assertFalse(bob.messages.contains("<Alice> hi"));
    }

    @Test
    void brokenPlayerDataIsLoggedAndTheServerStartsEmpty() throws Exception {
        // Stopping first means the old plug-in is already disabled when the file is broken, and
        // the next start reads the broken file.
        stop();
        Files.writeString(data("playerdata.json").toPath(), "{ not json");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        // The plug-in's logger carries the name from plugin.yml; a handler on it catches the
        // warning, flush pushes its buffered text into the stream, and removing it afterwards
        // keeps it off other tests.
        Logger.getLogger("AdvancedChatv2").addHandler(handler);
        start();
        handler.flush();
        Logger.getLogger("AdvancedChatv2").removeHandler(handler);
        assertTrue(log.toString().contains("Failed to load playerdata.json"));
        server.chat(alice, "/ignorelist");
        assertTrue(last(alice).contains("not ignoring anyone"));
    }
}
