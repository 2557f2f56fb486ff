package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.ReceiveMessagesAction;

/**
 * Default protocol for message reception
 *
 */
public class ReceiveMessagesProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new ReceiveMessagesAction());
    }
}
