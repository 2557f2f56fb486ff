package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.IsDomainInstalledAction;

/**
 * Check if domain is already installed on server
 *
 */
public class CheckDomainProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new IsDomainInstalledAction());
    }
}
