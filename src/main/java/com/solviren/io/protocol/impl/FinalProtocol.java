/*
 * Direct subclasses are leaves of the protocol tree; ProtocolKeeper builds a full stack for each.
 */
package com.solviren.io.protocol.impl;

public abstract class FinalProtocol extends AbstractProtocol {

}
