package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.SendMessagesAction;

/**
 * Default message sending protocol that sends all outgoing messages
 *
 */
public class SendMessagesProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new SendMessagesAction());
    }
}
