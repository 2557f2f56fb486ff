package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.ListenToServerAction;

/**
 * Protocol that listens to server
 *
 */
public class ListenToServerProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new ListenToServerAction());
    }
}
