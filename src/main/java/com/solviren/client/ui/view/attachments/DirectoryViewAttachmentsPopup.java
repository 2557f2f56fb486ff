/*
 * Provides one shared popup menu, built when the class loads, that holds the save-one and save-all
 * attachment actions. show opens it over the given list at the clicked point, with the coordinates
 * truncated to whole pixels.
 */
package com.solviren.client.ui.view.attachments;

import com.solviren.client.app.Actions;

import java.awt.Point;

import javax.swing.JList;
import javax.swing.JPopupMenu;

/**
 * Popup menu for saving attachments.
 *
 */
public class DirectoryViewAttachmentsPopup {
    JPopupMenu popup=new JPopupMenu();

    private DirectoryViewAttachmentsPopup() {
        popup.add(Actions.saveOneAttachment);
        popup.add(Actions.saveAllAttachments);
    }

    public static void show(JList attachmentList, Point point) {
        getInstance().popup.show(attachmentList,(int)point.getX(),(int)point.getY());
    }

    private static DirectoryViewAttachmentsPopup ourInstance = new DirectoryViewAttachmentsPopup();

    private static DirectoryViewAttachmentsPopup getInstance() {
        return ourInstance;
    }

}
