// Example server: a stand-in host that loads the plug-in, puts players into worlds and runs its ticks.
package example;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ExampleServer {

    public static void main(String[] args) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(new File("plugins"));
        plugin.onEnable();

        List<String> spots = args.length > 1 ? Arrays.asList(args).subList(1, args.length) : List.of("world:0:0");
        for (String spot : spots) {
            String[] parts = spot.split(":");
            World world = Bukkit.getWorld(parts[0]);
            if (world == null) {
                // Worlds and players are constructed directly here, unlike Bukkit, where World and
                // Player are interfaces whose objects the server supplies.
                world = new World(parts[0], 10);
                Bukkit.getWorlds().add(world);
            }
            Location location = new Location(world, Double.parseDouble(parts[1]), 64, Double.parseDouble(parts[2]));
            world.getPlayers().add(new Player("jugador" + (world.getPlayers().size() + 1), location));
        }
        int seconds = Integer.parseInt(args[0]);
        run(seconds);

        System.out.println("Los jugadores salen.");
        Bukkit.getWorlds().forEach(world -> world.getPlayers().clear());
        run(seconds);
        plugin.onDisable();
    }

    private static void run(int seconds) throws InterruptedException {
        for (int tick = 1; tick <= seconds * 20; tick++) {
            // Bukkit has no static tick method; the real server advances ticks itself.
            BukkitRunnable.tick();
            Thread.sleep(50);
            if (tick % 20 == 0) {
                Bukkit.getWorlds().forEach(world -> System.out.println(world.getName() + ": " + world.getLoadedChunks().length + " chunks cargados"));
            }
        }
    }
}
