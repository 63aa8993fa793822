// Stand-in for the STARFACE host: its shared thread pool.
package de.starface.core.component.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorComponent {
	private final ScheduledExecutorService executorService = Executors.newScheduledThreadPool(4, runnable -> {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	});

	public ScheduledExecutorService getExecutorService() {
		return executorService;
	}
}
