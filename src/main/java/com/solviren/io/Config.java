/*
 * Keeps process-wide settings in statics: a fixed default port, paths built from the JVM's
 * user.dir property, and one shared ServerHandler that stays null until setServerHandler runs.
 */
package com.solviren.io;

import com.solviren.io.protocol.ServerHandler;

import java.io.File;

public class Config {

	private static final int PORT = 1085;

	public static String getWorkingDirectory() {
		return System.getProperty("user.dir");
	}

	public static int getPort() {
		return Config.PORT;
	}

	public static String getDomainsDirectory() {
		return getWorkingDirectory() + File.separator + "domains";
	}

	private static ServerHandler serverHandler = null;

	public static ServerHandler getServerHandler() {
		return serverHandler;
	}

	public static void setServerHandler(ServerHandler newHandler) {
		serverHandler = newHandler;
	}

}
