/*
 * Base for protocol classes. Each subclass's init registers actions, and switches to child
 * protocols, into the static ProtocolKeeper tree. The class then runs one side of a session over a
 * DataTransport: a client run connects to an Address, executes the full stack from the root down
 * to a final protocol and closes the transport, while a server run executes one class's own
 * actions and closes. Actions share state through the value map and report problems through the
 * ErrorHandler, which must be set before running because both loops consult it.
 */
package com.solviren.io.protocol.impl;

import com.solviren.io.Config;
import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.Protocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ProtocolListener;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.protocol.impl.actions.ProtocolAction;
import com.solviren.io.protocol.impl.actions.SwitchAction;
import com.solviren.io.stream.DataTransport;
import com.solviren.logger.Log;
import com.solviren.security.PublicDomain;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;
import java.net.Socket;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractProtocol implements Protocol {

	List<ProtocolAction> protocolStack;

	/**
	 * Per-run values shared between actions; the EnumMap holds one entry per constant, so a later
	 * setValue replaces an earlier one.
	 */
	Map<ProtocolConstants, Object> valueMap = new EnumMap<ProtocolConstants, Object>(ProtocolConstants.class);

	/**
	 * True only while this instance registers actions; add refuses registrations otherwise.
	 */
	private volatile boolean isInitializing = false;

	DataTransport transport;
	ErrorHandler errorHandler;

	public void setInitializingTrue() {
		this.isInitializing  = true;
	}

	public void setProtocolStack() {
		protocolStack = ProtocolKeeper.getProtocolStack(this.getClass());
	}

	@Override
	public void setValue(ProtocolConstants name, Object value) {
		valueMap.put(name, value);
	}

	@Override
	public Object getValue(ProtocolConstants name) {
		return valueMap.get(name);
	}


	@Override
	public void setErrorHandler(ErrorHandler handler) {
		this.errorHandler = handler;
	}

	@Override
	public DataTransport getTransport() {
		return transport;
	}

	@Override
	public void setTransport(DataTransport tr) {
		this.transport = tr;
	}

	@Override
	public void serverSideStart(DataTransport transport) throws IOException{
		this.transport = transport;	

		// Passes the concrete class, so only the actions that class registered itself run here,
		// not its ancestors'.
		serverSideProcess(this.getClass());
	}


	@Override
	public void serverSideProcess(Class<? extends AbstractProtocol> protocolClass) throws IOException {

		List<ProtocolAction> protocolActions = ProtocolKeeper.getProtocolActions(protocolClass);

		try {
			for (ProtocolAction action: protocolActions) {
				action.doServerSide(this);
				// Stops at the first recorded error, including one an action added itself through
				// addError.
				if (errorHandler.hasErrors()) break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.addError(e);
		} catch (ActionException e) {
			// Nothing is added here because throwActionException records the error before
			// throwing.
			e.printStackTrace();
		} catch (CryptogException e) {
			e.printStackTrace();
			this.addError(e);
		}
		finally {
			// Runs whatever happened, even after an action threw; an IOException from close
			// propagates out of this method.
			getTransport().close();		
		}

	}


	@Override
	public boolean clientSideStart(Address serverAddress) {

		System.out.println("Connecting to server with address: " + serverAddress);

		// On failure the error is already recorded, so no actions run and the method returns
		// false.
		if (connectToServer(serverAddress)) {

			List<ProtocolAction> stack = ProtocolKeeper.getProtocolStack(this.getClass());

			try {

				try {
					for (ProtocolAction action: stack) {
						action.doClientSide(this);

						if (errorHandler.hasErrors()) break;
					}
				} catch (IOException e) {
					e.printStackTrace();
					errorHandler.addError(e);
				} catch (ActionException e) {
					e.printStackTrace();
				} catch (CryptogException e) {
					e.printStackTrace();
					this.addError(e);
				}
			} finally {
				try {
					getTransport().close();
				} catch (IOException e) {
					e.printStackTrace();
					errorHandler.addError("Exception during closing transport", "Exception during closing transport", e);
				}
			}
		}

		// True only if the handler holds no errors, which counts errors from connecting, any
		// action, closing, and anything recorded before this call.
		return !errorHandler.hasErrors();
	}

	String connectedToIP = null;
	
	private boolean connectToServer(Address serverAddress) {
		Socket socket = null;
		try {
			// Set before connecting, so the address text is available even when the connection
			// fails.
			connectedToIP = serverAddress.toString();
			socket = serverAddress.connect();
			transport = new IODataTransport(socket);
		} catch (IOException e) {
			e.printStackTrace();
			errorHandler.addError("Unable to connect to server", "Unable to connect to server at address: " + serverAddress + " using port " + Config.getPort(), e);
			return false;
		}	
		return true;
	}

	/**
	 * Class whose switch leads to this one; null for the root. It must be set before initialize.
	 */
	Class<? extends AbstractProtocol> parent = null;

	protected void addSwitch(Class<? extends AbstractProtocol>...protocolClasses) {

		assert this.isInitializing;
		try {
			// The switch is registered before the children initialize, and it stays the last entry
			// in this class's list. When a final descendant builds its stack, each ancestor's list
			// therefore already ends with its switch, which ProtocolKeeper depends on.
			ProtocolAction switchAction = new SwitchAction(protocolClasses);
			add(switchAction);

			// each sub-protocol registers its own actions with this class as parent
			for (Class<? extends AbstractProtocol> protocolClass: protocolClasses) {
				// Each child is made with its no-argument constructor and initialized recursively,
				// depth first, so the whole subtree registers within this call.
				AbstractProtocol newProtocol = protocolClass.newInstance();				
				newProtocol.setParent(this.getClass());
				newProtocol.initialize();
			}
		} catch (InstantiationException e) {
			// A failure is logged, and the children after it in the list are skipped.
			e.printStackTrace();
			Log.error(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.error(e);
		}
	}

	protected void add(ProtocolAction action) {
		// Actions are stored per class in ProtocolKeeper, not per instance.
		if (this.isInitializing == false) throw new RuntimeException("Attemt to add element to protocol while isInitialazing == false");

		ProtocolKeeper.addAction(this.getClass(), action);	
	}

	@Override
	public void addError(Exception e) {
		errorHandler.addError(e);
	}

	@Override
	public void addError(String shortDescription, String longDescription, Exception e) {
		errorHandler.addError(shortDescription, longDescription, e);
	}

	@Override
	public void addError(String shortDescription, String longDescription) {
		errorHandler.addError(shortDescription, longDescription);
	}

	@Override
	public void throwActionException(String shortDescr, String longDescr) throws ActionException {
		this.addError(shortDescr, longDescr);
		throw new ActionException(longDescr);
	}

	public void setParent(Class<? extends AbstractProtocol> parentClass) {
		this.parent = parentClass;
	}

	public void initialize() {
		this.isInitializing = true;

		// The order is needed. The parent link is recorded first, so a final protocol's stack walk
		// can climb through this class. init then registers actions and initializes the children.
		// Completion last builds a stack if this class is final. Initializing the same class twice
		// throws in setParent.
		ProtocolKeeper.setParent(this.getClass(), parent);

		init();
		ProtocolKeeper.protocolFinishedInit(this.getClass(), parent);

		this.isInitializing = false;
	}

	ServerHandler serverHandler = null;
	
	@Override
	public ServerHandler getServerHandler() {
		return this.serverHandler;
	}

	public void setServerHandler(ServerHandler realServerHandler) {
		serverHandler = realServerHandler;
	}

	@Override
	public String getConnectedToIP() {
		return connectedToIP;
	}

	protected abstract void init();

	public void setRemoteIP(String hostAddress) {
		connectedToIP = hostAddress;
	}

	Set<ProtocolListener> protocolListeners = new HashSet<ProtocolListener>();

	@Override
	public void addProtocolListener(ProtocolListener protocolListener) {
		protocolListeners.add(protocolListener);
	}

	@Override
	public boolean getBooleanResult() {
		// Any recorded error gives false without reading the value; otherwise BOOLEAN_RESULT must
		// have been stored by an action, since it is unboxed.
		if (errorHandler.hasErrors() == true) return false;
		
		Object value = this.getValue(ProtocolConstants.BOOLEAN_RESULT);
		return (Boolean)value;
	}

	@Override
	public PublicDomain getConnectedDomain() {
		return (PublicDomain)this.getValue(ProtocolConstants.PUBLIC_DOMAIN_TO_VERIFY);
	}

	@Override
	public PublicDomain getPublicDomainToConnect() {
		return (PublicDomain)this.getValue(ProtocolConstants.PUBLIC_DOMAIN_TO_CONNECT);
	}

	
	@Override
	public void storeVerifiedDomain(PublicDomain domain) {
		// Domains are tracked by name only, so two domain objects with the same name count as one
		// verified domain.
		verifiedDomainSet.add(domain.getName());		
	}

	Set<String> verifiedDomainSet = new HashSet<String>();

	@Override
	public boolean isDomainVerified(PublicDomain domain) {
		return verifiedDomainSet.contains(domain.getName());
	}
}
