package com.solviren.io.protocol.impl.subprotocols;

import com.solviren.io.protocol.impl.actions.RetrieveUnsignedIDFromServerAction;
import com.solviren.io.protocol.impl.actions.SignIDForServerAction;
import com.solviren.io.protocol.subprotocol.SubProtocol;

/**
 * Subprotocol which signs ID on server
 * Retrieves unsigned ID from server and then signs it
 *
 */
public class SignIDOnServerSubprotocol extends SubProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new RetrieveUnsignedIDFromServerAction());
        add(new SignIDForServerAction());
    }
}
