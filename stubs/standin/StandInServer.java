// Stand-in for the Minecraft server that hosts this plug-in, with ProtocolLib's packet layer: it
// is no Minecraft server. It loads the plug-in named by plugin.yml, lets players log in, builds
// status pings and sends them through the packet listeners, runs commands, and reads console
// lines. With vault.yml in its folder it also registers a Vault economy and chat read from it.
package standin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedServerPing;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements PluginManager, BukkitScheduler, ServicesManager, ProtocolManager {

    private static final String USAGE = "Lines: login <name> <address> | ping <address> | player <name> <command> | <command> | stop";
    private final List<Listener> listeners = new ArrayList<>();
    private final List<PacketListener> packetListeners = new ArrayList<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<Integer, ScheduledFuture<?>> tasks = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Scheduler");
        thread.setDaemon(true);
        return thread;
    });
    private final Sender console = new Sender("CONSOLE", null, true);
    private final JavaPlugin plugin;

    /** Makes the server folder, registers Vault where vault.yml is, then loads and enables the plug-in. */
    public StandInServer(File folder) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        folder.mkdirs();
        Bukkit.pluginManager = this;
        Bukkit.scheduler = this;
        Bukkit.servicesManager = this;
        ProtocolLibrary.manager = this;
        Bukkit.worlds.add(() -> "world");
        File vaultFile = new File(folder, "vault.yml");
        if (vaultFile.exists()) {
            YamlConfiguration vault = new YamlConfiguration();
            vault.load(vaultFile);
            services.put(Economy.class, new Economy() {
                @Override
                public double getBalance(String playerName) {
                    return Double.parseDouble(vault.getString("balances." + playerName, "0"));
                }

                @Override
                public boolean hasBankSupport() {
                    return vault.contains("banks");
                }

                @Override
                public EconomyResponse bankBalance(String name) {
                    return new EconomyResponse(Double.parseDouble(vault.getString("banks." + name, "0")));
                }
            });
            services.put(Chat.class, new Chat() {
                @Override
                public String getPlayerPrefix(String world, String player) {
                    return vault.getString("prefixes." + player);
                }

                @Override
                public String getPlayerSuffix(String world, String player) {
                    return vault.getString("suffixes." + player);
                }
            });
        }
        YamlConfiguration description = new YamlConfiguration();
        description.loadFromString(new String(getClass().getClassLoader().getResourceAsStream("plugin.yml").readAllBytes(), StandardCharsets.UTF_8));
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.getString("name")), description.getConfigurationSection("commands").getKeys(false));
        plugin.onEnable();
    }

    /** A player logs in from address; returns whether the listeners left the login allowed. */
    public boolean login(String name, String address) throws Exception {
        Sender player = new Sender(name, new InetSocketAddress(InetAddress.getByName(address), 25565), false);
        PlayerLoginEvent event = new PlayerLoginEvent(player, player.getAddress().getAddress());
        callEvent(event);
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return false;
        }
        // A second login under the same name silently replaces the listed player, with no quit
        // event, where a real server kicks the first session.
        Bukkit.players.removeIf(online -> online.getName().equals(name));
        return Bukkit.players.add(player);
    }

    /** Builds the server's own status ping and sends it to address through the packet listeners. */
    public WrappedServerPing ping(String address) throws Exception {
        WrappedServerPing ping = new WrappedServerPing();
        // The MOTD, version name and protocol number are fixed here, where a real server takes its
        // MOTD from its settings and its version from its build.
        ping.setMotD("A Minecraft Server");
        ping.setPlayersOnline(Bukkit.players.size());
        ping.setPlayersMaximum(Bukkit.getMaxPlayers());
        List<WrappedGameProfile> sample = new ArrayList<>();
        for (Player player : Bukkit.players) {
            // Every online player goes into the sample, where a vanilla server sends at most
            // twelve, and each UUID is derived from the name bytes alone.
            sample.add(new WrappedGameProfile(UUID.nameUUIDFromBytes(player.getName().getBytes()), player.getName()));
        }
        ping.setPlayers(sample);
        ping.setVersionName("1.7.10");
        ping.setVersionProtocol(5);
        PacketContainer packet = new PacketContainer(PacketType.Status.Server.OUT_SERVER_INFO, ping);
        PacketEvent event = new PacketEvent(packet, new Sender(null, new InetSocketAddress(InetAddress.getByName(address), 0), false));
        // Listeners run in the order they were added, not by ListenerPriority as ProtocolLib
        // orders them, and all of them share one event and one ping object.
        for (PacketListener listener : packetListeners) {
            if (((PacketAdapter) listener).listensFor(packet.getType())) {
                listener.onPacketSending(event);
            }
        }
        return ping;
    }

    /** Each field of a ping as a client shows it. */
    public static String describe(WrappedServerPing ping) {
        List<String> names = new ArrayList<>();
        for (WrappedGameProfile profile : ping.getPlayers()) {
            names.add(profile.getName());
        }
        return "MOTD: " + ping.getMotD() + "\nPlayers: " + ping.getPlayersOnline() + "/" + ping.getPlayersMaximum()
                + "\nPlayer list: " + names + "\nPlayers visible: " + ping.isPlayersVisible()
                + "\nVersion: " + ping.getVersionName() + "\nProtocol: " + ping.getVersionProtocol()
                + "\nFavicon: " + (ping.getFavicon() == null ? "none" : ping.getFavicon().getDataCopy().length + " bytes");
    }

    /** Runs a command line as the online player name, or as the console when name is null; returns what the sender was told. */
    public List<String> command(String name, String line) {
        Sender sender = console;
        if (name != null) {
            sender = (Sender) Bukkit.players.stream().filter(online -> online.getName().equals(name)).findFirst().orElse(null);
            if (sender == null) {
                return Arrays.asList(name + " is not online");
            }
        }
        String[] words = line.trim().split("\\s+");
        PluginCommand command = plugin.getCommand(words[0].replaceFirst("^/", "").toLowerCase());
        if (command == null) {
            return Arrays.asList("Unknown command: " + words[0]);
        }
        sender.messages.clear();
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return new ArrayList<>(sender.messages);
    }

    /** One console line, as main reads it; returns what to print. */
    public String console(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        try {
            switch (words[0]) {
                case "login":
                    return words[1] + (login(words[1], words[2]) ? " logged in" : " was refused");
                case "ping":
                    return describe(ping(words[1]));
                case "player":
                    return String.join("\n", command(words[1], words[2]));
                default:
                    return String.join("\n", command(null, line));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return USAGE;
        }
    }

    /** Starts in the folder given, or target/server, and reads console lines until stop. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "target/server"));
        System.out.println("Server started. " + USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            try {
                System.out.println(server.console(line.trim()));
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    /** Calls every registered handler of the event's type, in priority order, LOWEST first. */
    @Override
    public void callEvent(Event event) {
        // The listener's own declared methods are scanned again on every call, so inherited public
        // handlers, which Bukkit also registers, are never called, and only the priority is read
        // from the annotation.
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : listeners) {
                for (Method method : listener.getClass().getDeclaredMethods()) {
                    EventHandler handler = method.getAnnotation(EventHandler.class);
                    if (handler != null && handler.priority() == priority && method.getParameterCount() == 1
                            && method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.setAccessible(true);
                            method.invoke(listener, event);
                        } catch (ReflectiveOperationException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        int id = tasks.size() + 1;
        // Tasks run on one daemon thread after delay times 50 ms, not on the main thread as in
        // Bukkit, so they can overlap console commands; entries are never removed, so ids go 1, 2,
        // 3 and stay unique.
        tasks.put(id, timer.schedule(task, delay * 50, TimeUnit.MILLISECONDS));
        return () -> id;
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        if (tasks.containsKey(taskId)) {
            tasks.get(taskId).cancel(false);
        }
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        // Each look-up wraps the one stored provider in a new registration, with no choice by
        // priority among several.
        return services.containsKey(service) ? new RegisteredServiceProvider<>(service.cast(services.get(service))) : null;
    }

    @Override
    public void addPacketListener(PacketListener listener) {
        packetListeners.add(listener);
    }

    /** A player, or the console, which holds every permission. */
    private static class Sender implements Player {

        private final String name;
        private final InetSocketAddress address;
        private final boolean op;
        private final List<String> messages = new ArrayList<>();

        Sender(String name, InetSocketAddress address, boolean op) {
            this.name = name;
            this.address = address;
            this.op = op;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public InetSocketAddress getAddress() {
            return address;
        }

        @Override
        public void sendMessage(String message) {
            messages.add(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Any permission string gives just the op flag, so a non-op player holds none, not
            // even those Bukkit grants by default, and the console holds all.
            return op;
        }
    }
}
