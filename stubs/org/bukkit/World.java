// Stand-in of the server API for the build, the tests and the example server.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

public class World {

    private final String name;
    private final List<Player> players = new ArrayList<>();
    private final Map<String, Chunk> chunks = new HashMap<>();

    // The chunks within generatedRadius of chunk 0,0 are generated, not loaded.
    public World(String name, int generatedRadius) {
        this.name = name;
        for (int x = -generatedRadius; x <= generatedRadius; x++) {
            for (int z = -generatedRadius; z <= generatedRadius; z++) {
                chunks.put(x + "," + z, new Chunk());
            }
        }
    }

    public String getName() {
        return name;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public boolean isChunkLoaded(int x, int z) {
        Chunk chunk = chunks.get(x + "," + z);
        return chunk != null && chunk.loaded;
    }

    public boolean loadChunk(int x, int z, boolean generate) {
        if (generate) chunks.putIfAbsent(x + "," + z, new Chunk());
        Chunk chunk = chunks.get(x + "," + z);
        if (chunk == null) return false;
        chunk.loaded = true;
        return true;
    }

    /**
     * The save flag is ignored here, unlike Bukkit, which writes the chunk to disk first when it
     * is true.
     */
    public boolean unloadChunk(int x, int z, boolean save) {
        if (!isChunkLoaded(x, z)) return false;
        chunks.get(x + "," + z).loaded = false;
        return true;
    }

    public Chunk[] getLoadedChunks() {
        return chunks.values().stream().filter(chunk -> chunk.loaded).toArray(Chunk[]::new);
    }
}
