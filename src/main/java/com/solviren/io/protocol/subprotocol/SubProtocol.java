package com.solviren.io.protocol.subprotocol;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.protocol.impl.actions.ProtocolAction;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Composite action that runs its child actions in the order they were added, on either side.
 */
public abstract class SubProtocol implements ProtocolAction {

	/**
	 * Subclass field initializers have not run yet when init() is called here.
	 */
	public SubProtocol() {
		init();
	}
	/**
	 * Field initializers run before the constructor body, so this list exists when init() adds to
	 * it.
	 */
	List<ProtocolAction> actions = new ArrayList<ProtocolAction>();

	/**
	 * Adds new ProtocolAction that will be protocolAction that should be
	 * executed for at server and client side. NOTE: if ProtocolAction can be
	 * performed only at one side it should throw appropriate exception at
	 * undesired side.
	 */
	protected void add(ProtocolAction action) {
		actions.add(action);
	}
	
	/**
	 * In this function all ProtocolActions should be initialized; it is
	 * called from the constructor.
	 */
	protected abstract void init();

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException, ActionException, CryptogException {
		// The first action that throws stops the rest.
		for (ProtocolAction action : actions)
			action.doServerSide(parentProtocol);
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException, ActionException, CryptogException {
		for (ProtocolAction action : actions)
			action.doClientSide(parentProtocol);
	}

}
