package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.InstallIDPermitAction;

/**
 * Protocol to install ID Permit
 *
 */
public class InstallIDPermitProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new InstallIDPermitAction());
    }
}
