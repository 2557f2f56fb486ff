/*
 * Marker type for a recorded error; implementations give their text through toString.
 */
package com.solviren.io.protocol.errorhandling;

public interface ProtocolError {

}
