package com.selvebex.pregnantarticles;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Lets the app's background threads of a test end (at most 5 s) before the next test builds the app
 * again: a thread still querying then would have Robolectric make the content provider before the
 * new application exists, with no context. Named in the pom's surefire listener.
 */
public class Settle extends RunListener {
	@Override
	public void testFinished(Description description) throws InterruptedException {
		// 100 tries of 50 ms give at most 5 s; after that the next test starts anyway.
		for (int i = 0; i < 100 && appCodeRunning(); i++) {
			Thread.sleep(50);
		}
	}

	private static boolean appCodeRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// This listener's own frames are excluded, since the calling thread would
				// otherwise always count.
				if (frame.getClassName().startsWith("com.selvebex.pregnantarticles.")
						&& !frame.getClassName().startsWith(Settle.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}
}
