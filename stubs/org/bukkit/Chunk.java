// Stand-in of the server API for the build, the tests and the example server.
package org.bukkit;

public class Chunk {

    boolean loaded = false;
}
