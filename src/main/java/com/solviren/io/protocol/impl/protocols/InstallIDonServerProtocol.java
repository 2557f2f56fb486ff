package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.InstallIDonServerAction;

/**
 * Protocol to install ID on server
 *
 */
public class InstallIDonServerProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new InstallIDonServerAction());
    }
}
