/*
 * Plugin entry point: on enable it writes the default config, builds the chunk manager and starts
 * it; on disable it stops the manager if one was created.
 */
package com.syrivik.paperchunks;

import org.bukkit.plugin.java.JavaPlugin;

public class PaperChunkLoader extends JavaPlugin {

    private ChunkLoadManager chunkLoadManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        chunkLoadManager = new ChunkLoadManager(this);
        chunkLoadManager.start();
        getLogger().info("PaperChunkLoader activado y precarga de chunks iniciada.");
    }

    @Override
    public void onDisable() {
        if (chunkLoadManager != null) {
            chunkLoadManager.stop();
        }
        getLogger().info("PaperChunkLoader desactivado.");
    }
}
