/*
 * Supplies a daemon thread that logs a line and then sleeps one minute, over and over, until it is
 * interrupted; the interrupt ends the loop after a final log line.
 */
package com.lordavex.example;

import com.lordavex.commons.thread.BoncThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 示例后台线程: 由ThreadStart启动,每分钟记一次日志
 */
public class HeartbeatThread implements BoncThread {
	private static final Logger logger = LoggerFactory.getLogger(HeartbeatThread.class);

	public Thread createThread() {
		Thread thread = new Thread("example-heartbeat") {
			public void run() {
				try {
					while (true) {
						logger.info("BoncThread running");
						Thread.sleep(60000);
					}
				} catch (InterruptedException e) {
					logger.info("BoncThread stopped");
				}
			}
		};
		// As a daemon the thread does not keep the JVM alive.
		thread.setDaemon(true);
		return thread;
	}
}
