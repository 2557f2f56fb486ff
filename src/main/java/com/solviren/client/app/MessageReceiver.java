/*
 * Fetches new mail for one account on its own thread. forAccount starts a thread running this
 * receiver, which calls receive on the account's SecureID. It saves each returned OpenMessage as a
 * MessageRecord under the account's inbox, then refreshes the inbox once.
 */
package com.solviren.client.app;

import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.client.ui.persistent.DirectoryRecord;
import com.solviren.client.ui.persistent.MessageRecord;
import com.solviren.io.protocol.messages.OpenMessage;
import com.solviren.logger.Log;
import com.solviren.security.crypto.impl.CryptogException;

import java.util.List;

public class MessageReceiver implements Runnable {
    AccountRecord accountRecord;

    private MessageReceiver(AccountRecord forAccountRecord) {
        accountRecord = forAccountRecord;
    }

    public void run() {
        try {
            Log.debug("Will start receive mail for account ");
            List<OpenMessage> messages = accountRecord.getSecureID().receive(MainWindow.getNewSystemErrorHandler());
            DirectoryRecord inbox = accountRecord.getInboxDir();
            // An empty list saves nothing, but the inbox is still refreshed.
            for (OpenMessage message : messages) {
                MessageRecord messageRecord = new MessageRecord();
                messageRecord.setOpenMessage(message);

                messageRecord.setParent(inbox);
                messageRecord.save();
            }
            inbox.updateUI();
        } catch (CryptogException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static void forAccount(AccountRecord accountRecord) {
        MessageReceiver messageReceiver = new MessageReceiver(accountRecord);
        new Thread(messageReceiver).start();
    }
}
