/*
 * Has the domain owner sign the IDs awaiting signature and upload them, so the server can open
 * accounts for them. The client takes the set that RetrieveUnsignedIDFromServerAction left under
 * UNSIGNED_ID and the Domain under DOMAIN_TO_CONNECT. It signs each ID and writes a count followed
 * by the signed IDs. The server checks each signature, creates the account, drops the ID from its
 * unsigned list, and answers a single OK after the whole batch.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.logger.Log;
import com.solviren.security.Domain;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.IDFactory;

import java.io.IOException;
import java.util.Set;

public class SignIDForServerAction implements ProtocolAction {

    @Override
    public void doServerSide(ServerProtocol parentProtocol) throws IOException, ActionException, CryptogException {
        DataTransport tr = parentProtocol.getTransport();
        int size = tr.readInt();
        Log.debug("Will receive " + size + " public IDs to be installed");
        for (int i = 0; i < size; i++) {
            PublicID publicID = IDFactory.deserializePublicID(tr);
            // A failed check stops the batch: IDs processed before it keep their accounts, and no
            // OK byte is written.
            if (!publicID.verifyInternalSignature())
                throw new CryptogException("Signature verification failed for ID " + publicID);
            parentProtocol.getServerHandler().createAccountOnServer(publicID);
            // Removal follows account creation, so if creation throws, the ID stays in the
            // unsigned list.
            parentProtocol.getServerHandler().removeUnsignedID(publicID.getName());
        }
        tr.writeByte(OK);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doClientSide(ClientProtocol parentProtocol) throws IOException, ActionException, CryptogException {
        DataTransport tr = parentProtocol.getTransport();
        Domain domain = (Domain) parentProtocol.getValue(ProtocolConstants.DOMAIN_TO_CONNECT);
        Set<PublicID> unsignedIDs = (Set<PublicID>) parentProtocol.getValue(ProtocolConstants.UNSIGNED_ID);
        Log.debug("Now will sign ID for server, we have " + unsignedIDs.size() + " unsigned ids");
        tr.writeInt(unsignedIDs.size());
        for (PublicID unsignedID : unsignedIDs) {
            String idName = unsignedID.getName();
            Log.debug("Now will sign id " + idName);
            // Signing must come before serialize so that the bytes sent include the signature the
            // server verifies.
            domain.signID(unsignedID);
            Log.debug("Id " + idName + " signed successfully");
            unsignedID.serialize(tr);
            Log.debug("Signed id " + idName + " sent to server");
        }
        // One status byte covers the whole batch.
        parentProtocol.setValue(ProtocolConstants.BOOLEAN_RESULT, tr.readByte() == OK);
    }

}
