package com.solviren.io.protocol.messages;

import com.solviren.io.stream.StreamSerializable;

/**
 * basic abstract Message class
 *
 */
public interface Message extends StreamSerializable {
    /**
     * Returns content as a string
     * @return string representing message. May be same as text in email message.
     */
    String getString();
}
