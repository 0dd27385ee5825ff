package com.selvebex.pregnantarticles;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Brings up the server stand-in (stubs/server) as its own JVM process, once per test JVM, and
 * stops it when the JVM ends. A stand-in already listening on port 80 is reused.
 */
public final class TestServer {
	private TestServer() {
	}

	public static synchronized void ensureStarted() throws Exception {
		if (listening()) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"standin.StandInServer", "stubs/server").redirectErrorStream(true)
				.redirectOutput(new File("target/standin-server.log")).start();
		// Without this hook the server process would outlive the test JVM.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Waits at most about 10 s (100 tries of 100 ms). If the server is still not listening,
		// this returns without error.
		for (int i = 0; i < 100 && !listening(); i++) {
			if (!process.isAlive()) {
				throw new IllegalStateException("stand-in server ended; see target/standin-server.log");
			}
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket()) {
			// The 200 ms timeout keeps each probe short.
			socket.connect(new InetSocketAddress("127.0.0.1", 80), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
