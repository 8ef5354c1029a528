// Stand-in for a Bukkit server, to build, run and test the plug-in here: it loads plug-ins, keeps the
// players, passes chat through the listeners, runs commands and reads console lines (see the README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {

    private final File pluginsFolder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    // Online players by lower-case name; known keeps everyone who joined since the start.
    private final Map<String, Person> online = new LinkedHashMap<>();
    private final Map<UUID, Person> known = new HashMap<>();
    private final ExecutorService async = Executors.newCachedThreadPool();
    public final Sender console = new Sender("console");

    public StandInServer(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s [%3$s] %5$s%n");
        StandInServer server = new StandInServer(new File("plugins"));
        File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars != null ? jars : new File[0]) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.equals("stop")) {
            try {
                server.run(line.split(" "), line);
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    private void run(String[] words, String line) throws ReflectiveOperationException {
        switch (words[0]) {
            case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
            case "perm" -> player(words[1]).permissions.put(words[2], Boolean.parseBoolean(words[3]));
            case "tab" -> System.out.println("completions: "
                + tab(player(words[1]), line.substring(words[0].length() + words[1].length() + 2)));
            case "quit" -> quit(player(words[1]));
            case "" -> { }
            default -> {
                if (line.startsWith("/")) {
                    dispatch(console, line);
                } else {
                    chat(player(words[0]), line.substring(Math.min(line.length(), words[0].length() + 1)));
                }
            }
        }
    }

    private Person player(String name) {
        Person player = getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("No player online named " + name);
        }
        return player;
    }

    /** Reads plugin.yml through the plug-in's class loader, creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((name, section) ->
            commands.put(name, new PluginCommand(name, String.valueOf(section.getOrDefault("usage", "/" + name)))));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((name, section) ->
            permissionDefaults.put(name, section.get("default")));
        String name = (String) description.get("name");
        JavaPlugin plugin = Class.forName((String) description.get("main"), true, loader)
            .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Waits for the async tasks, then disables the plug-ins. */
    public void stop() throws InterruptedException {
        async.shutdown();
        async.awaitTermination(1, TimeUnit.MINUTES);
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    public Person join(String name, boolean op) {
        // The offline-mode id, so that one name keeps its id across restarts.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        // No join event is fired here, unlike Bukkit, which calls PlayerJoinEvent for each player
        // who joins.
        Person player = new Person(name, id, op);
        online.put(name.toLowerCase(Locale.ROOT), player);
        known.put(id, player);
        return player;
    }

    public void quit(Person player) throws ReflectiveOperationException {
        callEvent(new PlayerQuitEvent(player));
        online.remove(player.getName().toLowerCase(Locale.ROOT));
    }

    /** The player chats, or runs a command when the text starts with a slash. */
    public void chat(Person player, String text) throws ReflectiveOperationException {
        if (text.startsWith("/")) {
            dispatch(player, text);
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text, new LinkedHashSet<>(online.values()));
        // Listeners run on the calling thread here, unlike Bukkit, which fires this event for
        // player chat off the main thread.
        callEvent(event);
        if (!event.isCancelled()) {
            for (Player recipient : event.getRecipients()) {
                recipient.sendMessage("<" + player.getName() + "> " + text);
            }
        }
    }

    /** Runs a line such as "/ignore Bob"; a false result sends the command's usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
        } else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /** The completions for the last argument of a line; a trailing space starts an empty one. */
    public List<String> tab(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        return command == null || command.getTabCompleter() == null ? List.of()
            : command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    private void callEvent(Event event) throws ReflectiveOperationException {
        for (Handler handler : handlers) {
            boolean skip = handler.annotation().ignoreCancelled()
                && event instanceof Cancellable cancellable && cancellable.isCancelled();
            if (!skip && handler.method().getParameterTypes()[0].isInstance(event)) {
                // A handler's exception reaches the caller here, wrapped in
                // InvocationTargetException and stopping the remaining handlers, whereas Bukkit
                // logs it and goes on to the next handler.
                handler.method().invoke(handler.listener(), event);
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** For an id never seen, a player whose name is null. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return known.getOrDefault(id, new Person(null, id, false));
    }

    @Override
    public Person getPlayerExact(String name) {
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        async.execute(task);
        // The returned task carries nothing; unlike Bukkit's, it has no id and cannot be
        // cancelled.
        return new BukkitTask() {
        };
    }

    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }

    /** The console, or a player: keeps each message it receives, in order, and prints it. */
    public static class Sender implements CommandSender {

        public final List<String> messages = new CopyOnWriteArrayList<>();
        private final String name;

        Sender(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            messages.add(message);
            System.out.println("[" + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public class Person extends Sender implements Player {

        public final Map<String, Boolean> permissions = new HashMap<>();
        private final UUID id;
        private final boolean op;

        Person(String name, UUID id, boolean op) {
            super(name);
            this.id = id;
            this.op = op;
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public boolean hasPermission(String permission) {
            // An op holds every permission not set on the player, even one whose plugin.yml
            // default is false, and a default of notop gives nothing to non-ops; in Bukkit both
            // follow the declared default.
            return permissions.getOrDefault(permission,
                op || "true".equals(String.valueOf(permissionDefaults.get(permission))));
        }
    }
}
