/*
 * Carries one string from client to server. The constructor fixes a ProtocolConstants key. The
 * client writes the string stored under that key, and the server reads it and stores it under the
 * same key on its own protocol.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;

public class SendStringAction implements ProtocolAction {
    /**
     * The same key is used for the lookup on the client and for storage on the server.
     */
    private ProtocolConstants stringNameToSend;

    public SendStringAction(ProtocolConstants stringName) {
        this.stringNameToSend = stringName;
    }

    @Override
    public void doServerSide(ServerProtocol parentProtocol) throws IOException, ActionException, CryptogException {
        DataTransport tr = parentProtocol.getTransport();
        String receivedString = tr.readUTF();
        parentProtocol.setValue(stringNameToSend, receivedString);
    }

    @Override
    public void doClientSide(ClientProtocol parentProtocol) throws IOException, ActionException, CryptogException {
        DataTransport tr = parentProtocol.getTransport();
        // The value under the key must be a String; anything else fails here with
        // ClassCastException.
        String stringToSend = (String) parentProtocol.getValue(stringNameToSend);
        tr.writeUTF(stringToSend);
    }
}
