/*
 * Combines both action interfaces so one object handles both ends.
 */
package com.solviren.io.protocol.impl.client2client;

public interface Client2ClientAction extends Client2ClientClientAction, Client2ClientServerAction {

}
