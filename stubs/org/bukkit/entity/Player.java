// Stand-in of the server API for the build, the tests and the example server.
package org.bukkit.entity;

import org.bukkit.Location;

public class Player {

    private final String name;
    private final Location location;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }
}
