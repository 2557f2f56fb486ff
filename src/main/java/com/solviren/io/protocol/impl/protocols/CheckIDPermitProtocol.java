package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.IsIDPermitInstalledAction;

/**
 * Protocol to check if ID Permit is installed
 *
 */
public class CheckIDPermitProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new IsIDPermitInstalledAction());
    }
}
