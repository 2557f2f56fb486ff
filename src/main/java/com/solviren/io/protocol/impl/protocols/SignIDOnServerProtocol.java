package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.subprotocols.SignIDOnServerSubprotocol;

/**
 * Signs ID on server
 *
 */
public class SignIDOnServerProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new SignIDOnServerSubprotocol());
    }
}
