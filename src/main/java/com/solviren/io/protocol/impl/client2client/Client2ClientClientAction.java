package com.solviren.io.protocol.impl.client2client;

import java.io.IOException;

public interface Client2ClientClientAction {
	
	/** this method is invoked by the <tt>C2CProtocol</tt> class*/
	public void doClientAction(C2CClientProtocol protocol) throws IOException;
}
