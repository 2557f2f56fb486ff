package com.solviren.io.server;

import com.solviren.io.Config;
import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.Protocols;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.errorhandling.impl.TextErrorHandler;
import com.solviren.io.protocol.impl.AbstractProtocol;
import com.solviren.io.protocol.impl.IODataTransport;
import com.solviren.logger.Log;
import com.solviren.security.IDSignedByDomain;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The domain server. Run it in a folder holding server.config and roots/; its data is kept in
 * server-data/ there. The optional argument is the address to listen on, host[:port].
 */
public class DomainServer {

	public static final String SERVER_DATA_DIRECTORY = "server-data";

	private final ServerSocket serverSocket;
	private final ServerHandler serverHandler;
	private Thread acceptor;

	public static void main(String[] args) throws IOException, CryptogException {
		DefaultServerConfiguration configuration = new DefaultServerConfiguration();
		configuration.load();
		configuration.verifyData();

		InetSocketAddress address;
		if (args.length > 0) {
			Address listenAddress = new Address(args[0]);
			address = new InetSocketAddress(listenAddress.getAddress(),
					listenAddress.hasPort() ? listenAddress.getPort() : Config.getPort());
		} else {
			address = new InetSocketAddress(Config.getPort());
		}
		start(configuration, new File(Config.getWorkingDirectory(), SERVER_DATA_DIRECTORY), address);
		System.out.println("Server listening on " + address);
	}

	/**
	 * Builds the server handler from the configuration and the data kept in dataDirectory, hosts the
	 * configuration's domain, installs its root ID as an account and starts accepting connections
	 * on a thread of its own.
	 */
	public static DomainServer start(DefaultServerConfiguration configuration, File dataDirectory,
			InetSocketAddress address) throws IOException {
		DefaultServerHandler serverHandler = new DefaultServerHandler(configuration.getServerID(), dataDirectory);
		for (IDSignedByDomain idSignedByDomain : configuration.getDomains()) {
			serverHandler.installDomain(idSignedByDomain);
		}
		serverHandler.createAccountOnServer(configuration.rootID);
		Config.setServerHandler(serverHandler);

		final DomainServer server = new DomainServer(new ServerSocket(), serverHandler);
		server.serverSocket.bind(address);
		server.acceptor = new Thread("DomainServer " + address) {
			@Override
			public void run() {
				server.acceptConnections();
			}
		};
		server.acceptor.start();
		return server;
	}

	private DomainServer(ServerSocket serverSocket, ServerHandler serverHandler) {
		this.serverSocket = serverSocket;
		this.serverHandler = serverHandler;
	}

	/**
	 * Stops accepting connections. Returns once the accepting thread has let go of the port, so the
	 * address can be bound again at once.
	 */
	public void stop() throws IOException {
		serverSocket.close();
		try {
			acceptor.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void acceptConnections() {
		while (!serverSocket.isClosed()) {
			final Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					Log.error("Unable to accept connection", e);
				}
				continue;
			}
			Thread connection = new Thread("Connection from " + socket.getRemoteSocketAddress()) {
				@Override
				public void run() {
					serve(socket);
				}
			};
			// a connection waiting for events must not keep a stopped server alive
			connection.setDaemon(true);
			connection.start();
		}
	}

	private void serve(Socket socket) {
		AbstractProtocol protocol = Protocols.getRootProtocol();
		protocol.setServerHandler(serverHandler);
		protocol.setErrorHandler(new TextErrorHandler());
		protocol.setRemoteIP(socket.getInetAddress().getHostAddress());
		try {
			protocol.serverSideStart(new IODataTransport(socket));
		} catch (IOException e) {
			Log.error("Connection from " + socket.getRemoteSocketAddress() + " failed", e);
		} catch (RuntimeException e) {
			Log.error("Connection from " + socket.getRemoteSocketAddress() + " failed", e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				Log.error(e);
			}
		}
	}
}
