/*
 * Builds a scrollable, single-selection list of attachments backed by a FileAttachmentsModel and
 * offers save and delete operations on it. getRepresentation must run before any other instance
 * method, because it creates the model and list those methods use. A popup trigger on the list
 * does three things: it records that list as the static currentList, enables or disables the
 * save-one action, and shows the editor or directory-view popup. The static
 * saveOneSelectedAttachment, saveAllAttachmentsForCurrentList and deleteAttachment entry points
 * then act on that recorded list. Saving asks for a directory and keeps only the last path element
 * of the attachment name. It refuses targets whose canonical path lies outside that directory and
 * asks before overwriting.
 */
package com.solviren.client.ui.view.attachments;

import com.solviren.client.app.Actions;
import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.persistent.AttachmentRef;
import com.solviren.client.ui.view.FileAttachmentsModel;
import com.solviren.io.protocol.messages.AttachmentObject;
import com.solviren.io.utils.IOUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AttachmentList {
    /**
     * Set at construction; it picks the popup that appears, either the editor one, which also
     * offers delete, or the directory-view one.
     */
    boolean fromMessageEditor;
    FileAttachmentsModel fileAttachmentsModel;
    JList attachmentList;
    JPanel attachments;


    public AttachmentList(boolean isFromMessageEditor)
    {
        this.fromMessageEditor=isFromMessageEditor;

    }



    
    /**
     * Creates a fresh model and list on each call and replaces any built earlier, so setFiles and
     * the save methods act on the component returned most recently.
     */
    public Component getRepresentation() {
        fileAttachmentsModel=new FileAttachmentsModel();
        attachmentList = new JList();
        // The popup trigger can come on press or on release depending on the platform, so all
        // three mouse events are checked.
        attachmentList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                checkPopupForAttachments(e);
            }

            public void mousePressed(MouseEvent e) {
                checkPopupForAttachments(e);
            }
            public void mouseReleased(MouseEvent e) {
                checkPopupForAttachments(e);
            }

        });
        attachmentList.setModel(fileAttachmentsModel);
        attachmentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        attachments = new JPanel();

        JScrollPane jScrollPane2 = new JScrollPane(attachmentList);
        jScrollPane2.setPreferredSize(new Dimension(1000,1000));

        JLabel jLabel1 = new JLabel("Attachments");


        org.jdesktop.layout.GroupLayout attachementPaneLayout = new org.jdesktop.layout.GroupLayout(attachments);
        attachments.setLayout(attachementPaneLayout);
        attachementPaneLayout.setHorizontalGroup(
                attachementPaneLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(attachementPaneLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(attachementPaneLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(jLabel1)
                                        .add(org.jdesktop.layout.GroupLayout.TRAILING,jScrollPane2,
                                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE))
                                .addContainerGap())
        );

        attachementPaneLayout.setVerticalGroup(
                attachementPaneLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(attachementPaneLayout.createSequentialGroup()
                                .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jScrollPane2, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        return attachments;
    }

    /**
     * Shared by every list: the one whose popup opened last, which the static action entry points
     * act on; null until any popup has opened.
     */
    private static AttachmentList currentList=null;

    private void checkPopupForAttachments(MouseEvent e) {
        if(e.isPopupTrigger()) {
            currentList=this;
            System.out.println("Popup trigger + slected index = "+attachmentList.getSelectedIndex());
            // Save-one is enabled only while an index inside the model's current size is selected.
            Actions.saveOneAttachment.setEnabled(isOneSelected());
            if(fromMessageEditor) {

                MessageEditorAttachmentsPopup.show(attachmentList,e.getPoint());
            } else {
                DirectoryViewAttachmentsPopup.show(attachmentList,e.getPoint());
            }
        }
    }

    /**
     * getSelectedIndex gives -1 with nothing selected, and the size check also rejects an index at
     * or past the end of the model.
     */
    private boolean isOneSelected() {
        int index=attachmentList.getSelectedIndex();
        return index !=-1 && index<fileAttachmentsModel.getSize();
    }

    public AttachmentRef getSelectedAttachmentRef() {
        int index=attachmentList.getSelectedIndex();
        if (index==-1) {
            return null;
        }
        return (AttachmentRef)fileAttachmentsModel.getElementAt(index);
    }

    public AttachmentObject getSelectedAttachment() {
        AttachmentRef ref = getSelectedAttachmentRef();
        if (ref != null) {
            return ref.getAttachmentObject();
        }
        return null;
    }


    /**
     * Writes only when the chooser is approved; cancelling leaves everything unchanged.
     */
    public void saveSelectedAttachment() {
        AttachmentObject attachment=getSelectedAttachment();
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal=fc.showDialog(MainWindow.getInstance(),"Select directory to save attachment");
        if(returnVal==JFileChooser.APPROVE_OPTION) {
            File directoryToSaveTo=fc.getSelectedFile();
            System.out.println("Is directory" + directoryToSaveTo.isDirectory());
            System.out.println("dir: " + directoryToSaveTo);
            saveOneAttachment(directoryToSaveTo,attachment);
        }
    }

    public static void saveOneAttachment(File directoryToSaveTo,AttachmentObject attachment) {
        // Keeps only the last path element, so a name such as dir/sub/report.txt is saved as
        // report.txt directly in the chosen directory.
        String fileName = new File(attachment.getName()).getName();
        File file = new File(directoryToSaveTo, fileName);
        // The canonical check catches names that still resolve outside the directory. A name of
        // ".." survives getName unchanged, resolves to the parent directory and is rejected with
        // an error dialog, and nothing is written.
        if (!isInsideDirectory(directoryToSaveTo, file)) {
            JOptionPane.showMessageDialog(MainWindow.getInstance(), "Cannot save attachment " + attachment.getName(), "Save attachment", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Asks before replacing an existing file; any answer other than yes, including closing the
        // dialog, returns before the delete.
        if (file.exists()) {
            int answer = JOptionPane.showConfirmDialog(MainWindow.getInstance(), "File " + attachment.getName() + " already exists there, otherwrite?", "Overwrite?", JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION) {
                return; // don't delete it if we don't want to overwrite
            }
            file.delete();
        }
        IOUtils.saveFile(file, attachment.getContent());
    }

    /**
     * Both paths are canonicalised, which resolves ".." and symbolic links. The separator is
     * appended so that a sibling sharing the prefix fails: with base /tmp/out, the path
     * /tmp/outside/a starts with /tmp/out but not with /tmp/out/. Any IOException counts as
     * outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Asks once for a directory, then saves each attachment in model order through
     * saveOneAttachment, so each file gets its own path check and overwrite prompt.
     */
    public void saveAllAttachments() {
        List<AttachmentRef> list = fileAttachmentsModel.getAllFiles();
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = fc.showDialog(MainWindow.getInstance(), "Select directory to save attachment");
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File directoryToSaveTo = fc.getSelectedFile();
            for (AttachmentRef ref : list) {
                AttachmentObject attObj = ref.getAttachmentObject();
                saveOneAttachment(directoryToSaveTo, attObj);
            }
        }
    }

    /**
     * Needs getRepresentation to have run first, since the model whose contents this replaces is
     * created there.
     */
    public void setFiles(List<AttachmentRef> attachments)
    {
        fileAttachmentsModel.setFiles(attachments);
    }

    public static void saveOneSelectedAttachment() {
        if(currentList != null) {
            currentList.saveSelectedAttachment();
        }
    }

    public static void saveAllAttachmentsForCurrentList() {
        if(currentList!=null) {
            currentList.saveAllAttachments();
        }
    }

    public boolean hasAttachments() {
        return fileAttachmentsModel.hasAttachments();
    }

    public static void deleteAttachment() {
        if(currentList!=null) {
            currentList.deleteSelectedAttachment();
        }
    }

    /**
     * Removes the row at the selected index from the model first, then asks the reference to
     * delete its attachment.
     */
    private void deleteSelectedAttachment() {
        AttachmentRef ref=getSelectedAttachmentRef();
        if(ref!=null) {
            int index=attachmentList.getSelectedIndex();
            fileAttachmentsModel.delete(index);
            ref.deleteAttachment();
        }
    }
}
