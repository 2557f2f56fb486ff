package com.solviren.io.protocol.impl.events;

import com.solviren.io.protocol.ProtocolEvent;

/**
 * Empty protocol event
 *
 */
public class EmtpyProtocolEvent implements ProtocolEvent {
}
