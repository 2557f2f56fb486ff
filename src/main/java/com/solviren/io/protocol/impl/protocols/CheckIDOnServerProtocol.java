package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.IsIDInstalledAction;

/**
 * Protocol to check if ID is installed on server
 *
 */
public class CheckIDOnServerProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new IsIDInstalledAction());
    }
}
