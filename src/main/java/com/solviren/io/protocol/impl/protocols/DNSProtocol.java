package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.GetDomainAddressAction;

/**
 * Protocol that gets domain address
 *
 */
public class DNSProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new GetDomainAddressAction());
    }
}
