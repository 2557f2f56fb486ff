/*
 * Sends outgoing messages on one worker thread. putInQueue adds a MessageRecord to a blocking
 * queue, and run takes the records one at a time and hands each to dispatchMessage. A message is
 * moved to the sent folder only when its sender's SecureID reports a successful send.
 */
package com.solviren.client.app;

import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.persistent.MessageRecord;
import com.solviren.io.protocol.messages.OpenMessage;
import com.solviren.logger.Log;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class ClientMessageDispatcher implements Runnable {
    /**
     * An unbounded LinkedBlockingQueue, so put never waits for space, while take blocks until a
     * message arrives.
     */
    BlockingQueue<MessageRecord> localDispatcher = new LinkedBlockingQueue<MessageRecord>();

    public void dispatchMessage(MessageRecord message) throws CryptogException {
        Log.debug("Dispatching message: " + message);
        SecureID fromID = message.getFromID();
        OpenMessage unsignedMessage = message.createOpenMessage();
        if (fromID.sendMessage(unsignedMessage, MainWindow.getNewSystemErrorHandler())) {
            message.moveToSendFolder();
        }
    }

    /**
     * The outer loop restarts the inner one after any exception, including an interruption. A
     * message that fails is printed and not retried, and the thread goes on serving later
     * messages.
     */
    public void run() {
        while (true) {
            try {
                while (true) {
                    MessageRecord message = localDispatcher.take();
                    dispatchMessage(message);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void putInQueue(MessageRecord message) throws InterruptedException {
        localDispatcher.put(message);
    }
}
