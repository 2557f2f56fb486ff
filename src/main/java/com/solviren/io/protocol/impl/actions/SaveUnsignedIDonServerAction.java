/*
 * Installs on the server an unsigned ID that the client shows it may register, and answers with
 * one status byte. The server takes the ID and the secret key from values that earlier actions
 * stored on the protocol, so those actions must run first on the same connection.
 * SendUnsignedIDAction, for example, stores the ID under UNSIGNED_ID. The client turns the reply
 * byte into BOOLEAN_RESULT.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;

public class SaveUnsignedIDonServerAction implements ProtocolAction {

    @Override
    public void doServerSide(ServerProtocol parentProtocol) throws IOException, ActionException, CryptogException {
        DataTransport tr = parentProtocol.getTransport();
        ServerHandler serverHandler = parentProtocol.getServerHandler();
        // On the server side UNSIGNED_ID holds a single PublicID, not a set.
        PublicID unsignedID = (PublicID) parentProtocol.getValue(ProtocolConstants.UNSIGNED_ID);
        String secretKey = (String) parentProtocol.getValue(ProtocolConstants.SECRET_KEY);

        // 1: installed, 2: no matching ID permit
        if (serverHandler.idPermitExists(unsignedID.getName(), secretKey)) {
            serverHandler.installUnsignedID(unsignedID);
            tr.writeByte(OK);
        } else {
            System.out.println("ID " + unsignedID.getName() + " with given secret key was not found on server");
            tr.writeByte(FAILED);
        }
    }

    @Override
    public void doClientSide(ClientProtocol parentProtocol) throws IOException, ActionException, CryptogException {
        DataTransport tr = parentProtocol.getTransport();
        byte result = tr.readByte();
        // Only FAILED records an error; any byte other than OK or FAILED records none but still
        // yields false below.
        if (result == FAILED) {
            parentProtocol.addError("Installation failed", "Installation Failed for "+parentProtocol.getValue(ProtocolConstants.UNSIGNED_ID));
        }
        parentProtocol.setValue(ProtocolConstants.BOOLEAN_RESULT, result == OK);
    }

}
