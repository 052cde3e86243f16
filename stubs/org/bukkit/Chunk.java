// Stand-in of the server API for the build, the tests and the example server.
package org.bukkit;

public class Chunk {

    private boolean loaded = false;

    public boolean isLoaded() {
        return loaded;
    }

    public boolean load(boolean generate) {
        loaded = true;
        return true;
    }

    public boolean unload(boolean save) {
        loaded = false;
        return true;
    }
}
