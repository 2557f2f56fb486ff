/*
 * Reads a mail message from a transport: it creates an empty DefaultMailMessage, then deserialize
 * reads the unsigned fields followed by the signature.
 */
package com.solviren.io.protocol.messages;

import com.solviren.io.stream.DataTransport;

import java.io.IOException;

/**
 * Message factory
 *
 */
public class MessageFactory {
    public static MailMessage deserializeMailMessage( final DataTransport dis )throws IOException{
        MailMessage message = new DefaultMailMessage();
        message.deserialize(dis);
        return message;
    }
}
