/*
 * Fetches an installed public ID from the server by name. The client writes the name from ID_NAME.
 * The server answers with IS_INSTALLED followed by the serialized PublicID, or with
 * IS_NOT_INSTALLED alone. The client then stores the deserialized ID under PUBLIC_ID or raises an
 * action exception.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.PublicID;
import com.solviren.security.impl.IDFactory;

import java.io.IOException;

public class ReceiveIDAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException {
		DataTransport tr = parentProtocol.getTransport();
		ServerHandler serverHandler = parentProtocol.getServerHandler();
		
		String idName = tr.readUTF();
		
		if (serverHandler.isIdInstalled(idName)) {
			tr.writeByte(IS_INSTALLED);
			// send the installed public id

			PublicID publicID = serverHandler.getInstalledID(idName);
			// The status byte goes first so the client knows whether a serialized ID follows;
			// IDFactory.deserializePublicID must read the format that serialize writes.
			publicID.serialize(tr);
			
		} else {
			tr.writeByte(IS_NOT_INSTALLED);
		}
		
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException {
			
			DataTransport tr = parentProtocol.getTransport();
			String idName = (String) parentProtocol.getValue(ProtocolConstants.ID_NAME);			
			tr.writeUTF(idName);
			
			byte retVal = tr.readByte();
			if (retVal == IS_INSTALLED) {
				PublicID publicID = IDFactory.deserializePublicID(tr);
				parentProtocol.setValue(ProtocolConstants.PUBLIC_ID, publicID);
			} else {
				// Any byte other than IS_INSTALLED is treated as not found, and nothing more is
				// read.
				parentProtocol.throwActionException("ID not found", "ID " + idName + " not found on server");
			}
 
			
	}

}
