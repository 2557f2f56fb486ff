/*
 * Forwards mail messages from one server to another, one message at a time with an acknowledgment
 * for each. The receiving side checks the message signature and that the sender's domain was
 * verified on this connection, then acknowledges with OK and dispatches the message. The sending
 * side writes a count, then for each message writes it and blocks on the one-byte reply, so the
 * two loops advance in lockstep.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.protocol.messages.MailMessage;
import com.solviren.io.protocol.messages.MessageFactory;
import com.solviren.io.stream.DataTransport;
import com.solviren.logger.Log;
import com.solviren.security.PublicDomain;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;
import java.util.List;

public class SendMessagesServer2ServerAction implements ProtocolAction {

    @SuppressWarnings("unchecked")
    @Override
    public void doServerSide(ServerProtocol parentProtocol) throws IOException, CryptogException {
        DataTransport tr = parentProtocol.getTransport();
        ServerHandler serverHandler = parentProtocol.getServerHandler();
        int howManyMessages = tr.readInt();
        for (int i = 0; i < howManyMessages; i++) {
            MailMessage message = MessageFactory.deserializeMailMessage(tr);
            if (!message.verifySignature())
                throw new CryptogException("Signature verification failed for message " + message);
            PublicDomain domain = message.getSourceID().getDomain();
            // Besides a valid signature, the source ID's domain must already be verified on this
            // connection; otherwise the message is refused.
            if (!parentProtocol.isDomainVerified(domain))
                throw new CryptogException("Domain [" + domain + "] is not verified");
            // acknowledge each accepted message
            tr.writeByte(OK);
            // The acknowledgment goes out before dispatch, so if dispatchMessage throws, the
            // sender has already been told OK.
            serverHandler.dispatchMessage(message);
        }
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void doClientSide(ClientProtocol parentProtocol) throws IOException, ActionException {
        DataTransport tr = parentProtocol.getTransport();
        List<MailMessage> messages = (List<MailMessage>) parentProtocol.getValue(ProtocolConstants.MAIL_MESSAGES);
        tr.writeInt(messages.size());
        Log.debug("Now will send to other server " + messages.size() + " messages");
        for (MailMessage message : messages) {
            Log.debug("Now will send message to another server: " + message);
            message.serialize(tr);
            // Reading the reply before sending the next message keeps the sender from running
            // ahead of the receiver's checks.
            byte retValue = tr.readByte();
            if (retValue != OK) {
                parentProtocol.throwActionException("Exception on other server",
                        "Cryptogrphic exception on other server while processing " + message);
            }
        }
        // This is reached only after every message got an OK; an empty list writes a zero count
        // and still sets true.
        parentProtocol.setValue(ProtocolConstants.BOOLEAN_RESULT, true);
    }
}
