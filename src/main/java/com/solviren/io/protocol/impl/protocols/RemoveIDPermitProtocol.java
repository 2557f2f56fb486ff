package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.RemoveIDPermitAction;

/**
 * Protocol to remove ID Permit
 *
 */
public class RemoveIDPermitProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new RemoveIDPermitAction());
    }
}
