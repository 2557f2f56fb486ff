/*
 * Runs a small logging program in a separate JVM and expects that JVM to exit within 30 seconds
 * with status 0, with both entries written to log.txt in its working directory.
 */
package com.solviren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LogTest {

	/** A program that logs through both loggers and returns from main. */
	public static class LoggingProgram {
		public static void main(String[] args) {
			com.solviren.utils.Log.debug("utils entry");
			com.solviren.logger.Log.debug("logger entry");
		}
	}

	@Test
	public void programExitsWhenMainReturnsAndItsEntriesAreWritten() throws Exception {
		File dir = Files.createTempDirectory("log").toFile();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child reuses this test's classpath and runs in a fresh temporary directory, which is
		// where log.txt is then read.
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), LoggingProgram.class.getName())
				.directory(dir).inheritIO().start();
		boolean exited = process.waitFor(30, TimeUnit.SECONDS);
		// Kills a child that is still running so it cannot outlive the test; if it hung, the next
		// assertion fails before exitValue is read.
		process.destroyForcibly();
		assertTrue("the JVM did not exit", exited);
		assertEquals(0, process.exitValue());
		String log = new String(Files.readAllBytes(new File(dir, "log.txt").toPath()));
		// The log text is the failure message, so a failed run shows what was written.
		assertTrue(log, log.contains("utils entry") && log.contains("logger entry"));
	}
}
