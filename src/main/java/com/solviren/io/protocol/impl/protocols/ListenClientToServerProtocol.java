package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.ListenClientToServerAction;

/**
 * Protocol that listens for new clients on servers
 *
 */
public class ListenClientToServerProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new ListenClientToServerAction());
    }
}
