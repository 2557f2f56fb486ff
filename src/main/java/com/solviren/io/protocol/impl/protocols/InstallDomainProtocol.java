/*
 * Builds the domain installation protocol from two actions registered through the inherited add in
 * init, an ID check added ahead of the install step.
 */
package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.CheckIDAction;
import com.solviren.io.protocol.impl.actions.InstallDomainAction;

/**
 * Sample protocol to install domain
 *
 */
public class InstallDomainProtocol extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    public void init() {
        add(new CheckIDAction());
        add(new InstallDomainAction());
    }
}
