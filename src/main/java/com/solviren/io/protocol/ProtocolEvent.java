package com.solviren.io.protocol;

/**
 * ProtocolEvent is notification about protocol processes / stages or data
 * changes on server side.
 * 
 */
public interface ProtocolEvent {

}
