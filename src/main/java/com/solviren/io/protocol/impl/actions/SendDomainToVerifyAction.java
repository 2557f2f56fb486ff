/*
 * Each side of this action fetches the parent protocol's transport and returns, so running it in a
 * protocol sequence reads and writes nothing on the connection and stores no values.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;

public class SendDomainToVerifyAction implements ProtocolAction {

    @Override
    public void doServerSide(ServerProtocol parentProtocol) throws IOException, ActionException, CryptogException {
        parentProtocol.getTransport();
    }

    @Override
    public void doClientSide(ClientProtocol parentProtocol) throws IOException, ActionException, CryptogException {
        parentProtocol.getTransport();
    }

}
