/*
 * The contract for one protocol step, split into a server half and a client half. Both halves run
 * over the same transport and must read and write in mirrored order. The byte constants are the
 * status codes the halves exchange, so each value must stay distinct and be the same on both ends.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;

public interface ProtocolAction {
	
	// all action return values
	public static final byte OK = 1;
	public static final byte FAILED = 2;
	
	public static final byte DOMAIN_NOT_INSTALLED = 3;
	public static final byte DOMAIN_NOT_FOUND = 4;
	
	public static final byte DOMAIN_ALREADY_EXISTS = 5;
	public static final byte CRYPTO_ERROR = 6;
	public static final byte VERIFICATION_FAILED = 7;
	public static final byte IS_INSTALLED = 8;
	public static final byte IS_NOT_INSTALLED = 9;
	public static final byte DOMAIN_NOT_EXISTS = 10;
	public static final byte UPDATE_FAILED = 11;
	public static final byte BAD_SIGNATURE = 12;
	public static final byte DOMAINS_NOT_MATCH = 13;
	public static final byte ID_NOT_INSTALLED = 14;
	
	public void doServerSide(ServerProtocol parentProtocol) throws IOException, ActionException, CryptogException;
	
	/**
	 * Runs the client half; inputs and results pass through the protocol's getValue and setValue.
	 */
	public void doClientSide(ClientProtocol parentProtocol) throws IOException, ActionException, CryptogException;
}
