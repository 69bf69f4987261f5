package com.brilavex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper as an app's main thread would, until a worker thread's result has come. */
public final class MainLooper {
	private MainLooper() {
	}

	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// After 5 s the assertion fails the test rather than letting it hang.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			// The main looper does not run by itself under Robolectric; idle() delivers what the
			// worker thread posted.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no result within 5 s", done.getAsBoolean());
	}
}
