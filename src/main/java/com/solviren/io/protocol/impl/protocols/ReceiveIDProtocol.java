package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.ReceiveIDAction;

/**
 * Protocol that fires action to receive ID
 *
 */
public class ReceiveIDProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new ReceiveIDAction());
    }
}
