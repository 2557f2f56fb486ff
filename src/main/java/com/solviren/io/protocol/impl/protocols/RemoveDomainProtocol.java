package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.RemoveDomainAction;

/**
 * Protocol to remove domain
 *
 */
public class RemoveDomainProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new RemoveDomainAction());
    }
}
