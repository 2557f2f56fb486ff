package com.solviren.io.protocol.impl.client2client;

import java.io.IOException;

public interface Client2ClientServerAction {

	/** this method is invoked by the <tt>C2CProtocol</tt> class*/
	public void doServerAction(C2CServerProtocol protocol) throws IOException;
}
