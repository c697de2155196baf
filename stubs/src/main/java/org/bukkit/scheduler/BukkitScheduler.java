/* Stand-in of the Bukkit API: runs plug-ins' tasks once their ticks have passed on the server. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private record Task(long due, Runnable task) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		// The plugin is ignored; Bukkit rejects a null or disabled one.
		tasks.add(new Task(currentTick + delay, task));
	}

	/** Lets the ticks pass one by one; in each, the tasks then due run in the order they were scheduled. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			List<Task> due = tasks.stream().filter(task -> task.due() <= currentTick).toList();
			tasks.removeAll(due);
			for (Task task : due) {
				try {
					task.task().run();
				} catch (RuntimeException e) {
					Bukkit.getServer().report(e);
				}
			}
		}
	}
}
