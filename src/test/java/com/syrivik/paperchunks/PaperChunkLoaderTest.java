/*
 * Runs the PaperChunkLoader plug-in on the stub server: each test loads it into a temporary
 * plugins folder, may write a config.yml, puts Alex into my_world and enables it, then advances
 * ticks and counts loaded chunks. The tests cover defaults, invalid values, nearest-first loading
 * capped per tick, delayed unloading, removed worlds, debug logging and disabling. A handler on
 * the plug-in's logger records every message, and the shared world list is emptied after each
 * test.
 */
package com.syrivik.paperchunks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PaperChunkLoaderTest {

    /**
     * A fresh folder for each test, so a config.yml written by one test is never read by the next.
     */
    @TempDir
    File plugins;
    /**
     * Generated radius 5 means only chunks -5 to 5 on each axis exist, and loading without
     * generation fails outside them.
     */
    final World world = new World("my_world", 5);
    final List<String> log = new ArrayList<>();
    final Handler handler = new Handler() {
        public void publish(LogRecord record) { log.add(record.getMessage()); }
        public void flush() {}
        public void close() {}
    };
    JavaPlugin plugin;

    // Loads the plug-in as the server does, with Alex at block -1:-1 in my_world.
    void enable(String config) throws Exception {
        plugin = JavaPlugin.load(plugins);
        plugin.getLogger().addHandler(handler);
        plugin.getLogger().setUseParentHandlers(false);
        File file = new File(plugins, "PaperChunkLoader/config.yml");
        // With null no file is written, and the last assertion then expects the plug-in itself to
        // have created it holding preload-radius: 5.
        if (config != null) {
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), config);
        }
        join(world);
        plugin.onEnable();
        assertTrue(log.contains("PaperChunkLoader activado y precarga de chunks iniciada."));
        assertTrue(Files.readString(file.toPath()).contains(config == null ? "preload-radius: 5" : config));
    }

    void join(World w) {
        Bukkit.getWorlds().add(w);
        w.getPlayers().add(new Player("Alex", new Location(w, -1, 64, -1)));
    }

    int ticks(int count) {
        for (int i = 0; i < count; i++) BukkitRunnable.tick();
        return world.getLoadedChunks().length;
    }

    @AfterEach
    void disable() {
        plugin.onDisable();
        plugin.getLogger().removeHandler(handler);
        // The stub's world list is static, so without this, worlds from earlier tests would still
        // be present.
        Bukkit.getWorlds().clear();
    }

    @Test
    void enableWritesDefaultsAndPreloadsAroundPlayer() throws Exception {
        enable(null);
        // Radius 5 around Alex's chunk -1,-1 spans -6 to 4 on each axis, but only -5 to 4 exists,
        // giving 10 by 10 = 100.
        assertEquals(100, ticks(25));
    }

    @Test
    void wrongOrMissingValueTakesDefault() throws Exception {
        // abc is not an integer, so the default radius 5 applies, and 500 per tick lets all 100
        // load in one tick.
        enable("preload-radius: abc\nmax-chunks-per-tick: 500\n");
        assertEquals(100, ticks(1));
    }

    @Test
    void loadsNearestFirstCappedPerTickWithoutDebug() throws Exception {
        enable("preload-radius: 1\n");
        // Only the centre -1,-1 and its four direct neighbours load in the first tick; the four
        // diagonal ones follow in the second, making nine.
        assertEquals(5, ticks(1));
        for (int[] c : new int[][] {{-1, -1}, {-2, -1}, {0, -1}, {-1, -2}, {-1, 0}}) {
            assertTrue(world.isChunkLoaded(c[0], c[1]));
        }
        assertEquals(9, ticks(1));
        assertFalse(log.stream().anyMatch(line -> line.contains("DEBUG")));
    }

    @Test
    void unloadsAfterDelayUnlessStillNearAndLogsDebug() throws Exception {
        World kept = new World("kept", 1);
        World gone = new World("gone", 1);
        join(kept);
        join(gone);
        enable("max-chunks-per-tick: 500\nchunk-unload-delay: 0\ndebug: true\ntask-interval: 1\n");
        ticks(1);
        world.getPlayers().clear();
        Bukkit.getWorlds().remove(gone);
        Thread.sleep(1100);
        // After the wait, one tick unloads every chunk of my_world, now without players, while
        // kept holds its nine because Alex is still there.
        assertEquals(0, ticks(1));
        assertEquals(9, kept.getLoadedChunks().length);
        // Chunk -6,-6 lies outside the generated area, so it cannot be loaded, and no load message
        // for it may appear.
        assertFalse(world.loadChunk(-6, -6, false));
        assertFalse(log.contains("[PaperChunkLoader DEBUG] Chunk cargado: my_world_-6_-6"));
        // A gone world's entries are dropped, so its chunks stay loaded.
        Bukkit.getWorlds().add(gone);
        gone.getPlayers().clear();
        ticks(1);
        assertEquals(9, gone.getLoadedChunks().length);
        assertTrue(log.containsAll(List.of("[PaperChunkLoader DEBUG] Chunk encolado: my_world_-1_-1 alrededor de jugador: Alex",
                "[PaperChunkLoader DEBUG] Chunk cargado: my_world_-1_-1", "[PaperChunkLoader DEBUG] Chunk descargado: my_world_-1_-1")));
    }

    @Test
    void disableStopsLoading() throws Exception {
        enable("preload-radius: 1\n");
        ticks(1);
        plugin.onDisable();
        assertEquals(5, ticks(5));
        assertTrue(log.contains("PaperChunkLoader desactivado."));
        JavaPlugin.load(plugins).onDisable();
    }
}
