/*
 * Keeps chunks near online players loaded using the server scheduler. A slower repeating task
 * walks every player in every world and queues the square of chunks around each one, ordered by
 * distance. A per-tick task takes at most a configured count from that queue, loads each chunk not
 * yet loaded without generating it, and records the time. The same tick saves and unloads chunks
 * whose time is older than the configured delay. Nothing runs until start is called, and stop
 * empties the queue, the set and the map.
 */
package com.syrivik.paperchunks;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ChunkLoadManager {

    private final JavaPlugin plugin;
    /**
     * Both repeating tasks check this first; after stop sets it false they keep firing but return
     * at once.
     */
    private boolean running = false;
    private final boolean debugEnabled;

    // Cola priorizada para chunks a cargar
    private final PriorityBlockingQueue<QueuedChunk> chunkQueue = new PriorityBlockingQueue<>();

    // Set para evitar duplicados en la cola
    private final Set<String> queuedChunks = Collections.synchronizedSet(new HashSet<>());

    // Tracking de chunks cargados y su tiempo de carga
    private final Map<String, Long> loadedChunks = Collections.synchronizedMap(new HashMap<>());

    // Limites configurables
    private final int maxChunksPerTick;
    /**
     * Seconds a key may go without a new timestamp in loadedChunks before unloadOldChunks unloads
     * its chunk; the default is 300.
     */
    private final int unloadDelaySeconds;
    /**
     * Chunks on each side of the player's chunk; the default 5 covers an 11 by 11 square, 121
     * chunks per player.
     */
    private final int preloadRadius;
    private final int taskInterval;

    /**
     * Each limit is read from the config once, into final fields, so later config changes do not
     * reach this instance.
     */
    public ChunkLoadManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.maxChunksPerTick = plugin.getConfig().getInt("max-chunks-per-tick", 5);
        this.unloadDelaySeconds = plugin.getConfig().getInt("chunk-unload-delay", 300);
        this.preloadRadius = plugin.getConfig().getInt("preload-radius", 5);
        this.debugEnabled = plugin.getConfig().getBoolean("debug", false);
        this.taskInterval = plugin.getConfig().getInt("task-interval", 40);
    }

    private void debug(String message) {
        if (debugEnabled) {
            plugin.getLogger().info("[PaperChunkLoader DEBUG] " + message);
        }
    }

    public void start() {
        running = true;
        debug("ChunkLoadManager iniciado.");

        // Task para encolar chunks alrededor de jugadores
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!running) return;

                for (World world : Bukkit.getWorlds()) {
                    for (Player player : world.getPlayers()) {
                        enqueueChunksAroundPlayer(player);
                    }
                }
            }
        }.runTaskTimer(plugin, 1L, taskInterval);

        // Task para procesar la cola de chunks y descargar chunks antiguos
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!running) return;

                processChunkQueue();
                unloadOldChunks();
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    public void stop() {
        running = false;
        chunkQueue.clear();
        queuedChunks.clear();
        loadedChunks.clear();
        debug("ChunkLoadManager detenido.");
    }

    private void enqueueChunksAroundPlayer(Player player) {
        Location playerLoc = player.getLocation();
        World world = playerLoc.getWorld();
        if (world == null) return;

        // The arithmetic shift rounds down, so block 17 gives chunk 1 and block -1 gives chunk -1.
        int playerChunkX = playerLoc.getBlockX() >> 4;
        int playerChunkZ = playerLoc.getBlockZ() >> 4;

        for (int dx = -preloadRadius; dx <= preloadRadius; dx++) {
            for (int dz = -preloadRadius; dz <= preloadRadius; dz++) {
                int chunkX = playerChunkX + dx;
                int chunkZ = playerChunkZ + dz;
                // The key joins world name, chunk X and chunk Z with underscores; unloadOldChunks
                // splits it apart again from the end.
                String key = world.getName() + "_" + chunkX + "_" + chunkZ;

                // The set blocks a key only while it waits in the queue, because processChunkQueue
                // removes it on poll. Each pass therefore queues handled chunks again, which
                // renews their timestamp while a player stays nearby.
                if (!queuedChunks.contains(key)) {
                    // Priority is the straight-line distance in chunks: dx 3 and dz 4 give 5.0,
                    // and the player's own chunk gives 0.
                    double distance = Math.hypot(dx, dz);
                    // Holds the chunk's corner block; processChunkQueue shifts it back with >> 4
                    // to get the chunk coordinates.
                    Location chunkLoc = new Location(world, chunkX << 4, 0, chunkZ << 4);
                    chunkQueue.add(new QueuedChunk(chunkLoc, distance, key));
                    queuedChunks.add(key);
                    debug("Chunk encolado: " + key + " alrededor de jugador: " + player.getName());
                }
            }
        }
    }

    private void processChunkQueue() {
        int count = 0;
        // With the default cap of 5, one player's 121 chunks take 25 ticks to drain, which is less
        // than the default 40-tick enqueue interval.
        while (!chunkQueue.isEmpty() && count < maxChunksPerTick) {
            QueuedChunk qc = chunkQueue.poll();
            if (qc == null) continue;

            queuedChunks.remove(qc.key);

            World world = qc.loc.getWorld();
            if (world == null) continue;

            int chunkX = qc.loc.getBlockX() >> 4;
            int chunkZ = qc.loc.getBlockZ() >> 4;

            if (!world.isChunkLoaded(chunkX, chunkZ)) {
                // Cargar chunk sin generar (false = no generar si no existe)
                if (world.loadChunk(chunkX, chunkZ, false)) debug("Chunk cargado: " + qc.key);
            }

            // The time is recorded even if the chunk was already loaded or loadChunk returned
            // false, so every polled chunk can later be unloaded.
            loadedChunks.put(qc.key, System.currentTimeMillis());
            count++;
        }
    }

    private void unloadOldChunks() {
        long now = System.currentTimeMillis();

        Iterator<Map.Entry<String, Long>> iterator = loadedChunks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            String key = entry.getKey();
            long loadedTime = entry.getValue();

            // Integer division drops the remainder, so with the default 300 a chunk unloads only
            // once 301 whole seconds have passed.
            long elapsedSeconds = (now - loadedTime) / 1000L;
            if (elapsedSeconds > unloadDelaySeconds) {
                // El nombre del mundo puede contener '_', se separa desde el final
                int zSep = key.lastIndexOf('_');
                // For the key my_world_-3_7 the two separators give world my_world, x -3 and z 7.
                int xSep = key.lastIndexOf('_', zSep - 1);
                World world = Bukkit.getWorld(key.substring(0, xSep));
                if (world != null) {
                    int x = Integer.parseInt(key.substring(xSep + 1, zSep));
                    int z = Integer.parseInt(key.substring(zSep + 1));
                    if (world.isChunkLoaded(x, z)) {
                        // Guardar chunk antes de descargar (true = guardar)
                        world.unloadChunk(x, z, true);
                        debug("Chunk descargado: " + key);
                    }
                }
                // The entry is removed even if the world no longer exists or the chunk was already
                // unloaded.
                iterator.remove();
            }
        }
    }

    /**
     * Sorts by ascending distance, so poll returns the chunk closest to the player that queued it.
     * Chunks queued for different players share one queue, and chunks at equal distance come out
     * in no set order.
     */
    private static class QueuedChunk implements Comparable<QueuedChunk> {
        final Location loc;
        final double distance;
        final String key;

        QueuedChunk(Location loc, double distance, String key) {
            this.loc = loc;
            this.distance = distance;
            this.key = key;
        }

        @Override
        public int compareTo(QueuedChunk o) {
            return Double.compare(this.distance, o.distance);
        }
    }
}
