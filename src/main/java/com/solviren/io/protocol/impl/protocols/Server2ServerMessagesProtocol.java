package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.SendMessagesServer2ServerAction;

/**
 * Default message sending protocol that sends all outgoing messages from local server to some other server
 *
 */
public class Server2ServerMessagesProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new SendMessagesServer2ServerAction());
    }
}
