/*
 * Moves one unsigned PublicID from client to server. The client serializes the ID stored under
 * UNSIGNED_ID. The server rebuilds it with IDFactory and stores it under the same key, where
 * SaveUnsignedIDonServerAction later reads it.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.PublicID;
import com.solviren.security.impl.IDFactory;

import java.io.IOException;

public class SendUnsignedIDAction implements ProtocolAction {

    @Override
    public void doServerSide(ServerProtocol parentProtocol) throws IOException {
        DataTransport tr = parentProtocol.getTransport();
        // A static factory reads the ID because the server has no existing instance to fill,
        // whereas the client calls serialize on its own instance.
        PublicID unsignedID = IDFactory.deserializePublicID(tr);
        parentProtocol.setValue(ProtocolConstants.UNSIGNED_ID, unsignedID);
    }

    @Override
    public void doClientSide(ClientProtocol parentProtocol) throws IOException, ActionException {
        DataTransport tr = parentProtocol.getTransport();
        PublicID unsignedID = (PublicID) parentProtocol.getValue(ProtocolConstants.UNSIGNED_ID);
        unsignedID.serialize(tr);
    }

}
