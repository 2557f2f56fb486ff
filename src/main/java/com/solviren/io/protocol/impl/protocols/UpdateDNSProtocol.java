package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.UpdateDNSAction;

/**
 * Protocol that updates DNS entry for local account from local server
 *
 */
public class UpdateDNSProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new UpdateDNSAction());
    }
}
