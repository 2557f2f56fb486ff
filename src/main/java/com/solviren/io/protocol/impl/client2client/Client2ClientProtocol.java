package com.solviren.io.protocol.impl.client2client;

import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.security.SecureID;

import java.io.IOException;
import java.net.ServerSocket;

/** Static main module for client to client protocol*/
public class Client2ClientProtocol {

	static final int DEFAULT_SERVER_PORT = 2085;
	
	/** start a client to client server*/
	public static void startServer(SecureID secureID, String connectToIDName,  Client2ClientServerAction serverAction) {
		startMultithreadServer(secureID, serverAction, connectToIDName, DEFAULT_SERVER_PORT);
	}
	
	/** start a client to client server*/
	public static void startServer(SecureID secureID, String connectToIDName,  Client2ClientServerAction serverAction, int port) {
		startMultithreadServer(secureID, serverAction, connectToIDName, port);
	}
	
    private static void startMultithreadServer(SecureID secureID, Client2ClientServerAction serverAction, String connectToIDName, int serverPort) {
        ServerSocket serverSocket = null;
        try {
            serverSocket = new ServerSocket(serverPort);
            System.out.println("C2C Server started, listening on port " + serverPort);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        while (true) {
            try {
                new C2CServerThread(serverSocket.accept(), secureID, connectToIDName, serverAction).start();
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /** send the clinet to client action
     * @param secureID it's own secureID to sign and encrypt the comunication
     * @param address remote address of client waiting for client to client comunication
     * @param connectToIDName ID name of the host
     * @param action Client 2 client action
     * @param errorHandler handler for reporting errors
     */
	public static void c2cClient(SecureID secureID, Address address, String connectToIDName, Client2ClientClientAction action, ErrorHandler errorHandler) {
		if (!address.hasPort())
			address.setPort(DEFAULT_SERVER_PORT);
		C2CProtocol protocol = new C2CProtocol(secureID, connectToIDName, errorHandler);
		protocol.startClient(address, action);
	}
}
