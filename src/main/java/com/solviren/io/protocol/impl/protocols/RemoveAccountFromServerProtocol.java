package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.RemoveAccountFromServerAction;

/**
 * Protocol to remove account from server
 *
 */
public class RemoveAccountFromServerProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new RemoveAccountFromServerAction());
    }
}
