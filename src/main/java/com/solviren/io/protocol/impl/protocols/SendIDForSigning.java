package com.solviren.io.protocol.impl.protocols;

import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.impl.FinalProtocol;
import com.solviren.io.protocol.impl.actions.SaveUnsignedIDonServerAction;
import com.solviren.io.protocol.impl.actions.SendStringAction;
import com.solviren.io.protocol.impl.actions.SendUnsignedIDAction;

/**
 * Sends one ID to server for signing by server secret Key
 *
 */
public class SendIDForSigning extends FinalProtocol {
    /**
     * perform initialization of protocol
     */
    protected void init() {
        add(new SendUnsignedIDAction());
        add(new SendStringAction(ProtocolConstants.SECRET_KEY));
        add(new SaveUnsignedIDonServerAction());
    }

}
