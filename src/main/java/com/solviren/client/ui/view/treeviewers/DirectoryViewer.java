/*
 * Shows one directory's messages as a table above a preview of the selected message, with an
 * attachment list beside the preview that is pushed out of view when the message has none.
 * getPanel builds everything lazily, and initPanel wires the table's selection to updateMessage,
 * so each settled selection change refills the header, text and attachments. update swaps
 * directories by first storing the current selection in the previous directory and then restoring
 * the new one's remembered message. Divider positions and column widths are read from Options when
 * the panel is built and written back by savePersistentState.
 */
package com.solviren.client.ui.view.treeviewers;

import com.solviren.client.app.Actions;
import com.solviren.client.app.Options;
import com.solviren.client.ui.model.Directory;
import com.solviren.client.ui.persistent.AttachmentRef;
import com.solviren.client.ui.persistent.MessageRecord;
import com.solviren.client.ui.view.attachments.AttachmentList;
import com.solviren.client.ui.view.elements.MessageHeaderPanel;
import com.solviren.logger.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public class DirectoryViewer implements ViewerInterface {
    /**
     * Created on the first getPanel call; the other widget fields stay null until then, so the
     * remaining public methods rely on getPanel having run first.
     */
    JPanel panel = null;

    public JPanel getPanel() {
        if(panel == null) {
            initPanel();
        }
        return panel;
    }

    @Override
    public void savePersistentState() {
        Options options = Options.getInstance();
        options.setHorisontalSplit(splitPane.getDividerLocation());
        if(attachments.isVisible()) { // do not read location of the divider when it is not visible
            attDividerLocation = attchmntSplit.getDividerLocation();
        }
        // While the attachments are hidden the divider sits at its maximum, so the position
        // remembered before hiding is what gets stored.
        options.setAttachmentSplit(attDividerLocation);
        options.setColumnWidths(getColumnWidths());
        saveSelectedMessage();
    }

    public JSplitPane splitPane ;
    JSplitPane attchmntSplit;
    public JTable messagesTable;
    public JTextPane messageText;
    MessageHeaderPanel messageHeader;
    MessageTableModel tableModel;
    Component attachments;

    /**
     * Applies the ';'-separated widths written by getColumnWidths as preferred widths in column
     * order; if the stored count differs from the table's column count it logs and keeps the
     * defaults, and a non-numeric entry makes Integer.parseInt throw.
     */
    private void restoreColumnWidths() {
        String columnWidths = Options.getInstance().getColumnWidths();
        final String[] columns = columnWidths.split(";");
        TableColumnModel columnModel = messagesTable.getColumnModel();
        if(columnModel.getColumnCount() != columns.length) {
            Log.error("Number of columns count ("+columnModel.getColumnCount()+") is not equal with saved in persistence "+columns.length);
            return;
        }
        int i = 0;
        for (String column : columns) {
            final int intValue = Integer.parseInt(column);
            columnModel.getColumn(i).setPreferredWidth(intValue);
            i++;
        }
    }

    /**
     * Joins the current widths with ';' and no trailing delimiter, e.g. widths 120, 80, 200 and 90
     * give "120;80;200;90".
     */
    private String getColumnWidths() {
        TableColumnModel columnModel = messagesTable.getColumnModel();
        String columnWidths = "";
        String delimiter = "";
        for(int i=0; i<columnModel.getColumnCount(); i++) {
            columnWidths += delimiter + columnModel.getColumn(i).getWidth();
            if(delimiter.equals("")) {
                delimiter = ";";
            }
        }
        return columnWidths;
    }

    /**
     * The order matters: the attachment split must exist before the outer split wraps it, the
     * table before restoreColumnWidths, and hideAttachments runs last so it records the divider
     * position just taken from Options before collapsing the pane.
     */
    private void initPanel() {
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        tableModel = new MessageTableModel();
        messagesTable  = new JTable(tableModel);
        final ListSelectionModel listSelectionModel = messagesTable.getSelectionModel();
        listSelectionModel.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Acts only on the final event of a change, so dragging across rows refreshes the
                // preview once instead of for every row passed.
                if (!e.getValueIsAdjusting()) {
                    updateMessage();
                }
            }

            private void printIndex(String idName, int index) {
                System.out.println(idName + " " + index + " msg from: " +
                        tableModel.getValueAt(index,0) + " msg to:" + tableModel.getValueAt(index,1));
            }
        });
        // Binding Enter in the table's focused input map makes Enter open the selected message.
        final String ENTER_ACTION_KEY = "myEnterAction";
        messagesTable.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                ENTER_ACTION_KEY);
        messagesTable.getActionMap().put(ENTER_ACTION_KEY, Actions.openMessage);
        // The popup check runs on clicked, pressed and released because the platform decides which
        // of these events is the popup trigger.
        messagesTable.addMouseListener( new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                checkPopup(e);
                if ( e.getClickCount() == 2 ) {
                    Actions.openMessage.actionPerformed(null);
                }
            }

            @Override
            public void mousePressed( MouseEvent e ) { checkPopup( e ); }

            @Override
            public void mouseReleased( MouseEvent e ) { checkPopup( e ); }

        } );
        // Columns stay in model order, so widths saved by position keep matching their columns.
        messagesTable.getTableHeader().setReorderingAllowed(false);
        JScrollPane tableScrollPane = new JScrollPane(messagesTable);

        JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new BorderLayout());
        messageHeader = new MessageHeaderPanel();
        messageText = new JTextPane();
        messageText.setEditable(false);
        messageText.setText("");
        messagePanel.add(messageHeader, BorderLayout.NORTH);
        messagePanel.add(new JScrollPane(messageText), BorderLayout.CENTER);

        attchmntSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, messagePanel, getAttachmentsPanel());
        attDividerLocation = Options.getInstance().getAttachmentsSplit();
        attchmntSplit.setDividerLocation(attDividerLocation);

        splitPane =  new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScrollPane, attchmntSplit);
        splitPane.setDividerLocation(Options.getInstance().getHorizontallSplit());
        panel.add(splitPane, BorderLayout.CENTER);
        restoreColumnWidths();
        hideAttachments();
    }
    AttachmentList attachmentList;
    /**
     * Keeps the list object for setFiles and, in attachments, its Swing component, which is the
     * part shown or hidden.
     */
    private Component getAttachmentsPanel() {
        attachmentList = new AttachmentList(false);
        this.attachments = attachmentList.getRepresentation();
        return attachments;
    }

    /**
     * On a popup trigger over an unselected row the selection moves to that row so the menu's
     * actions apply to it; over a row already selected, a multi-row selection is kept; outside any
     * row the menu opens with the selection unchanged.
     */
    private void checkPopup(MouseEvent e) {
        int lastRowUnderMouse = messagesTable.rowAtPoint(e.getPoint());
        if ( e.isPopupTrigger() ) {
            if (lastRowUnderMouse != -1) {
                if (isRowSelected(lastRowUnderMouse)) {
                    // continue
                } else {
                    // change selected row to the row under the mouse pointer
                    selectMessageRow(lastRowUnderMouse);
                }
            }
            MessagePopup.show(messagesTable,e.getPoint());
        }
    }

    private void showAttachments() {
        attchmntSplit.setDividerLocation(attDividerLocation);
        this.attachments.setVisible(true);
    }
    /**
     * Divider position to return to when the attachments are shown again; also the value saved to
     * Options.
     */
    int attDividerLocation = 0;
    /**
     * The visibility check keeps a second hide from overwriting the remembered position with the
     * maximum; the maximum gives the whole width to the preview.
     */
    private void hideAttachments() {
        if(attachments.isVisible()) {
            attDividerLocation = attchmntSplit.getDividerLocation();
            attchmntSplit.setDividerLocation(attchmntSplit.getMaximumDividerLocation());
            this.attachments.setVisible(false);
        }

    }

    /**
     * The lead index is the row last clicked or reached by keyboard and can point at a row no
     * longer selected, which getSelectedMessage checks.
     */
    private int getSelectedRow() {
        return messagesTable.getSelectionModel().getLeadSelectionIndex();
    }

    /**
     * Without a selected message the preview is cleared and the attachments hidden; otherwise
     * header, text and list are filled, and the pane shows only when there is at least one
     * attachment.
     */
    private void updateMessage() {
        MessageRecord msg = getSelectedMessage();
        if (msg == null) {
            messageHeader.setEmpty();
            messageText.setText("");
            Actions.replyToMessage.setEnabled(false);
            hideAttachments();
        } else {
            messageHeader.updateHeader(msg);
            messageText.setText(msg.getMessageText());
            Actions.setMessageIsSelected(true);
            List<AttachmentRef> attachments = msg.getAttachmentsInfo();
            System.out.println("attch size = "+attachments.size());
            attachmentList.setFiles(attachments);
            if (attachments.size() > 0) {
                showAttachments();
            } else {
                hideAttachments();
            }
        }
    }

    /**
     * Null when there is no lead row or the lead row is not selected, e.g. after Ctrl-clicking it
     * off.
     */
    public MessageRecord getSelectedMessage() {
        int selectedRowNumber = getSelectedRow();
        if (selectedRowNumber == -1 || !isRowSelected(selectedRowNumber)) {
            return null;
        }
        return tableModel.getMessage(selectedRowNumber);
    }

    public boolean isRowSelected(int index) {
        // returns true if the specified index is in the selection interval
        return messagesTable.getSelectionModel().isSelectedIndex(index);
    }

    Directory previousDirectory = null;

    /**
     * The selection is saved before setDirectory because afterwards getSelectedMessage would read
     * rows of the new directory; the remembered message is reselected only if getIndex still finds
     * it in the loaded list.
     */
    public void update(Directory directory) {
        if(previousDirectory != null) {
            saveSelectedMessage();
        }
        tableModel.setDirectory(directory);
        MessageRecord messageRecord = directory.getSelectedMessage();
        if(messageRecord != null) {
            selectMessage(messageRecord);
        }
        previousDirectory = directory;
    }

    /**
     * Stores the current selection, null when nothing is selected, into the directory shown last;
     * does nothing before the first update.
     */
    public void saveSelectedMessage() {
        saveSelectedMessage(previousDirectory);
    }

    private void saveSelectedMessage(Directory previousDirectory) {
        if(previousDirectory != null) {
            MessageRecord selectedMessage = getSelectedMessage();
            previousDirectory.setSelectedMessage(selectedMessage);
        }
    }

    private void selectMessage(MessageRecord messageRecord) {
        int index = tableModel.getIndex(messageRecord);
        if(index > -1) {
            selectMessageRow(index);
        }
    }

    /**
     * Replaces any selection with this single row, which fires the listener that refreshes the
     * preview.
     */
    private void selectMessageRow(int index) {
        messagesTable.setRowSelectionInterval(index, index);
    }

    /**
     * JTable.getSelectedRow gives the lowest selected index, so any selected row counts here,
     * unlike getSelectedMessage which looks at the lead row.
     */
    public boolean isMessageSelected() {
        if(messagesTable.getSelectedRow() == -1 ) {
            return false;
        }
        return true;
    }

    /**
     * Deletes only the lowest selected row, then selects the row that moved into its place; e.g.
     * with five rows, deleting row 4 leaves four, 4 is not below 4, so row 3 is selected. An
     * emptied table is left unselected, and null is returned when nothing was selected.
     */
    public MessageRecord deleteSelectedMessage() {
        int selectedRowNumber = messagesTable.getSelectedRow();
        MessageRecord messageRecord = null;
        if (selectedRowNumber != -1) {
            messageRecord = tableModel.getMessage(selectedRowNumber);
            tableModel.deleteMessageAt(selectedRowNumber);
            if(selectedRowNumber < tableModel.getRowCount()) {
                selectMessageRow(selectedRowNumber);
            } else {
                // selectedRowNumber >= number of rows after deletion
                // means that deleted row was the last one
                if(tableModel.getRowCount() > 0) {
                    selectMessageRow(tableModel.getRowCount() - 1);
                }
            }
        }
        return messageRecord;
    }

    /**
     * The next message is chosen before deleting, since indices shift afterwards, and reselected
     * by identity. E.g. rows 0 to 5 with 1, 2 and 4 selected and lead 2: the scan skips 2 and
     * picks row 3's message, which ends up at index 1. If every row from the lead down was
     * selected, the last remaining row is selected.
     */
    public Set<MessageRecord> deleteSelectedMessages() {
        int[] selectedRows = messagesTable.getSelectedRows();
        Set<MessageRecord> deletedMessages = new HashSet<>();
        if(selectedRows.length > 0) {
            MessageRecord messageToBeSelected = null;
            if (getSelectedRow() != -1) {
                messageToBeSelected = getFirstUnselectedMessage(getSelectedRow());
            }
            deletedMessages = tableModel.deleteMessages(selectedRows);
            if(messageToBeSelected != null) {
                selectMessage(messageToBeSelected);
            } else {
                if (tableModel.getRowCount() > 0) {
                    selectMessageRow(tableModel.getRowCount() - 1);
                }
            }
        }
        return deletedMessages;
    }

    /**
     * Scans down from the given row; null if every row from there to the end is selected.
     */
    private MessageRecord getFirstUnselectedMessage(int lastSelectedRow) {
        int nextSelectionIndex = lastSelectedRow;
        while (nextSelectionIndex < tableModel.getRowCount()) {
            if (isRowSelected(nextSelectionIndex)) {
                nextSelectionIndex++;
            } else {
                return tableModel.getMessage(nextSelectionIndex);
            }
        }
        return null;
    }

}
