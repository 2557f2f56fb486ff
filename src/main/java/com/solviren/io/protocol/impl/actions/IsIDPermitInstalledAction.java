/*
 * Answers whether the server holds an ID permit under a given name. The client half writes the
 * name from ID_NAME. The server half reads it, asks the server handler and replies with one status
 * byte, which the client turns into BOOLEAN_RESULT.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;

public class IsIDPermitInstalledAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		ServerHandler serverHandler = parentProtocol.getServerHandler();
		
		// This read must match the client's writeUTF so that both ends stay in step.
		String idName = tr.readUTF();
		System.out.println("Will verify idName "+ idName);
		
		if (serverHandler.idPermitExists(idName)) {
			tr.writeByte(IS_INSTALLED);
		} else {
			tr.writeByte(IS_NOT_INSTALLED);
		}		
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		
		DataTransport tr = parentProtocol.getTransport();		
		String idName = (String) parentProtocol.getValue(ProtocolConstants.ID_NAME);
		tr.writeUTF(idName);
		// Only IS_INSTALLED counts as true; IS_NOT_INSTALLED or any other byte gives false.
		parentProtocol.setValue(ProtocolConstants.BOOLEAN_RESULT, tr.readByte() == IS_INSTALLED);
	}
}
