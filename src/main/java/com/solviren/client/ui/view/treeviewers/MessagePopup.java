/*
 * Holds one context menu with the open, reply and delete actions, built when the class loads and
 * shown at a point in table coordinates.
 */
package com.solviren.client.ui.view.treeviewers;

import com.solviren.client.app.Actions;

import java.awt.Point;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class MessagePopup {
    /**
     * Field initializers run first, so popup exists here.
     */
    private MessagePopup() {
        popup.add(Actions.openMessage);
        popup.add(Actions.replyToMessage);
        popup.add(Actions.deleteMessage);
    }

    JPopupMenu popup = new JPopupMenu();

    public static void show(JTable messagesTable, Point point) {
        getInstance().popup.show(messagesTable, (int) point.getX(), (int) point.getY());
    }

    private static MessagePopup ourInstance = new MessagePopup();

    private static MessagePopup getInstance() {
        return ourInstance;
    }
}
