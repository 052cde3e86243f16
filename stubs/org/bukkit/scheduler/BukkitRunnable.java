// Stand-in of the server API for the build, the tests and the example server, with the host's tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private static final List<BukkitRunnable> timers = new ArrayList<>();
    private static long currentTick = 0;

    private long nextTick;
    private long period;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.nextTick = currentTick + delay;
        this.period = period;
        timers.add(this);
    }

    // Host part: one server tick; each due timer runs, in the order the timers were scheduled.
    public static void tick() {
        currentTick++;
        for (BukkitRunnable timer : new ArrayList<>(timers)) {
            if (timer.nextTick <= currentTick) {
                timer.nextTick = currentTick + timer.period;
                timer.run();
            }
        }
    }
}
