/*
 * Shares one StubServer, started lazily from the stubs properties file, across every test in the
 * JVM, so its request log grows between tests. await polls a condition while draining the main
 * looper, and count tallies logged requests containing a fragment; tests compare counts with a
 * baseline taken first.
 */
package com.jaltania;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltania.stub.StubServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/** The stand-in server of the tests' JVM, and a wait that lets the main looper hand answers back. */
public class TestSupport {
	private static StubServer server;

	public static synchronized StubServer server() throws IOException {
		if (server == null) {
			// Created once; later calls, even from other test classes, reuse the same port and
			// request log.
			server = new StubServer(StubServer.DEFAULT_PORT, new File("stubs/server-data.properties"));
		}
		return server;
	}

	public static void await(Callable<Boolean> condition) throws Exception {
		// The condition gets ten seconds before the assertion fails the test.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// Idling runs posted callbacks, such as Helper.request results, which otherwise wait
			// on Robolectric's paused main looper.
			shadowOf(Looper.getMainLooper()).idle();
			// The short sleep gives background request threads time to finish.
			Thread.sleep(20);
		}
		// One more idle flushes work posted after the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static int count(String part) throws IOException {
		int n = 0;
		// Copying to an array takes a snapshot while server threads may still be adding requests.
		for (String request : server().requests.toArray(new String[0])) {
			n += request.contains(part) ? 1 : 0;
		}
		return n;
	}
}
