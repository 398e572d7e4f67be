// Stand-in for the Bukkit server (not the real server): loads Vault's stand-in and the plug-in
// given as argument, then takes player actions from standard input and prints what players see.
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Main {
    private final Server server;
    private final File pluginFile;
    private URLClassLoader loader;
    private JavaPlugin plugin;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    private Main(Server server, File pluginFile) {
        this.server = server;
        this.pluginFile = pluginFile;
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        System.setOut(out);
        System.setErr(out);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        List<String> arguments = new ArrayList<>(Arrays.asList(args));
        boolean vault = !arguments.remove("--no-vault");
        if (arguments.size() != 1) {
            System.out.println("usage: java -jar casino-stubs.jar [--no-vault] <plug-in jar or classes folder>");
            System.exit(2);
        }
        Server server = new Server(Paths.get("usercache.txt"));
        Bukkit.setServer(server);
        if (vault) {
            JavaPlugin vaultPlugin = new JavaPlugin() {
                @Override
                public void onEnable() {
                    getServer().getServicesManager().register(Economy.class, new MemoryEconomy());
                }
            };
            vaultPlugin.init("Vault", new File("plugins", "Vault"), Map.of());
            server.getPluginManager().addPlugin(vaultPlugin);
            server.getPluginManager().enablePlugin(vaultPlugin);
        }
        Main main = new Main(server, new File(arguments.get(0)));
        main.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && main.handle(line.trim())) {
            continue;
        }
        main.unload();
    }

    /** Reads plugin.yml, declares its commands and permissions, then enables the plug-in. */
    @SuppressWarnings("unchecked")
    private void load() throws IOException, ReflectiveOperationException {
        loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, Main.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> commands = new HashMap<>();
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((label, properties) -> {
            PluginCommand command = new PluginCommand(label, plugin);
            commands.put(label, command);
            server.registerCommand(label, command);
            // Only a list of aliases is read, while Bukkit also accepts a single string; other
            // command properties such as permission and usage are ignored here, unlike Bukkit.
            if (properties != null && properties.get("aliases") instanceof List) {
                ((List<?>) properties.get("aliases")).forEach(alias -> server.registerCommand(String.valueOf(alias), command));
            }
        });
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        // Only default: true counts as granted; op, not op and a missing default all become false
        // here, whereas Bukkit grants op and a missing default to operators.
        permissions.forEach((permission, properties) -> server.setPermissionDefault(permission,
                properties != null && Boolean.TRUE.equals(properties.get("default"))));
        plugin.init(name, new File("plugins", name), commands);
        server.getPluginManager().addPlugin(plugin);
        server.getLogger().info("Enabling " + name + " v" + description.get("version"));
        server.getPluginManager().enablePlugin(plugin);
    }

    private void unload() throws IOException {
        server.getPluginManager().disablePlugin(plugin);
        loader.close();
    }

    /** One console line; false once the server is to stop. */
    private boolean handle(String line) throws IOException, ReflectiveOperationException {
        String[] words = line.split(" +");
        try {
            switch (words[0]) {
                case "":
                    break;
                case "stop":
                    return false;
                case "reload":
                    unload();
                    load();
                    break;
                case "tick":
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        server.tick();
                    }
                    break;
                case "op":
                    server.setOp(words[1]);
                    break;
                case "give":
                    economy().depositPlayer(server.getOfflinePlayer(words[1]), Double.parseDouble(words[2]));
                    balance(words[1]);
                    break;
                case "balance":
                    balance(words[1]);
                    break;
                case "console":
                    server.dispatchCommand(console, line.substring(line.indexOf('/') + 1));
                    break;
                default:
                    act(server.join(words[0]), line.substring(words[0].length()).trim(), words);
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
        }
        return true;
    }

    private void act(Player player, String action, String[] words) {
        Inventory open = player.getOpenInventory();
        if (action.startsWith("/")) {
            server.dispatchCommand(player, action.substring(1));
        } else if (words[1].equals("click") && open != null) {
            // Slots past the open inventory's size are the player's own 36, in order.
            int slot = Integer.parseInt(words[2]);
            boolean own = slot >= open.getSize();
            server.getPluginManager().callEvent(new InventoryClickEvent(open, player, own ? player.getInventory() : open,
                    own ? slot - open.getSize() : slot));
        } else if (words[1].equals("hold")) {
            ItemStack item = new ItemStack(Material.valueOf(words[3]), 1);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(words.length > 4 ? String.join(" ", Arrays.copyOfRange(words, 4, words.length)) : null);
            item.setItemMeta(meta);
            player.getInventory().setItem(Integer.parseInt(words[2]), item);
        } else if (words[1].equals("close")) {
            player.closeInventory();
        } else if (words[1].equals("look")) {
            System.out.println("[" + player.getName() + "] sees " + (open == null ? "nothing" : ChatColor.stripColor(open.getName())));
            for (int slot = 0; open != null && slot < open.getSize(); slot++) {
                ItemStack item = open.getItem(slot);
                if (item != null) {
                    ItemMeta meta = item.getItemMeta();
                    String name = meta.getDisplayName() == null ? "" : " " + meta.getDisplayName();
                    String lore = meta.getLore() == null ? "" : " | " + String.join(" | ", meta.getLore());
                    System.out.println(("  " + slot + " " + item.getType() + ChatColor.stripColor(name + lore)).stripTrailing());
                }
            }
        } else {
            System.out.println("error: unknown action " + action);
        }
    }

    private Economy economy() {
        return server.getServicesManager().getRegistration(Economy.class).getProvider();
    }

    private void balance(String name) {
        System.out.printf(Locale.ROOT, "%s has %.2f%n", name, economy().getBalance(server.getOfflinePlayer(name)));
    }
}
