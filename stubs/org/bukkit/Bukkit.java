// Stand-in of the server API for the build, the tests and the example server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class Bukkit {

    // Live list of the server's worlds: adding or removing one creates it or makes it go away.
    private static final List<World> worlds = new ArrayList<>();

    public static List<World> getWorlds() {
        return worlds;
    }

    public static World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) return world;
        }
        return null;
    }
}
