/*
 * Provides one shared popup menu, built when the class loads, holding the delete, save-one and
 * save-all attachment actions in that order. show opens it over the given list at the clicked
 * point, with the coordinates truncated to whole pixels.
 */
package com.solviren.client.ui.view.attachments;

import com.solviren.client.app.Actions;

import java.awt.Point;

import javax.swing.JList;
import javax.swing.JPopupMenu;

public class MessageEditorAttachmentsPopup {

    JPopupMenu popup=new JPopupMenu();

    private MessageEditorAttachmentsPopup() {
        popup.add(Actions.deleteAttachment);
        popup.add(Actions.saveOneAttachment);
        popup.add(Actions.saveAllAttachments);
    }


    public static void show(JList attachmentList, Point point) {
        getInstance().popup.show(attachmentList,(int)point.getX(),(int)point.getY());
    }


    private static MessageEditorAttachmentsPopup ourInstance = new MessageEditorAttachmentsPopup();

    private static MessageEditorAttachmentsPopup getInstance() {
        return ourInstance;
    }


}
