/*
 * Checks that ThreadStart, given class names, starts the thread of a BoncThread class and passes
 * over names that are not BoncThreads or cannot be loaded. The shared latch lets the test wait for
 * the started thread.
 */
package com.lordavex.commons.thread;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadStartTest {
	static final CountDownLatch started = new CountDownLatch(1);

	public static class CountingThread implements BoncThread {
		public Thread createThread() {
			return new Thread() {
				public void run() {
					started.countDown();
				}
			};
		}
	}

	@Test
	public void startsItsBoncThreadAndSkipsAClassThatIsntOne() throws Exception {
		ThreadStart threadStart = new ThreadStart();
		// StringBuilder loads but is no BoncThread and no.such.Class cannot load;
		// afterPropertiesSet must get past both and still start CountingThread.
		threadStart.setThreadObjects(Arrays.asList("java.lang.StringBuilder", "no.such.Class", CountingThread.class.getName()));
		threadStart.afterPropertiesSet();
		// Waits up to five seconds for countDown; false means the thread never ran.
		assertTrue(started.await(5, TimeUnit.SECONDS));
	}
}
