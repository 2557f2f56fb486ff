/*
 * Gives callers one static entry point that hands outgoing messages to a single
 * ClientMessageDispatcher. Its worker thread starts when this class is first loaded.
 */
package com.solviren.client.app;

import com.solviren.client.ui.persistent.MessageRecord;

public class MessageDispatcher {
    private static ClientMessageDispatcher messageDispatcher;
    static {
        initMessageDispatcher();
    }

    private static void initMessageDispatcher() {
        messageDispatcher = new ClientMessageDispatcher();
        new Thread(messageDispatcher).start();
    }

    public static void dispatch(MessageRecord message) {
        try {
            messageDispatcher.putInQueue(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted enqueue is rethrown as an unchecked exception, so callers of dispatch
            // need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
