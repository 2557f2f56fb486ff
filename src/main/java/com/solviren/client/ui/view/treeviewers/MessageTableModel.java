/*
 * Read-only table model over the message list of one directory, feeding the From, To, Subject and
 * Received columns. setDirectory loads a new list and the delete methods shrink it; each then
 * calls updateTable, which sends every registered listener one event marking all rows changed, so
 * the table re-reads the whole list.
 */
package com.solviren.client.ui.view.treeviewers;

import com.solviren.client.ui.model.Directory;
import com.solviren.client.ui.persistent.MessageRecord;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class MessageTableModel implements TableModel {
    List<MessageRecord> messages = new LinkedList<MessageRecord>();

    MessageTableModel() {
    }

    /**
     * Column order here must match the cases in getValueAt.
     */
    static final String[] columns = {"From", "To", "Subject", "Received"};

    @Override
    public int getRowCount() {
        return messages.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columns[columnIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Object.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public MessageRecord getMessage(int rowIndex) {
        return messages.get(rowIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        MessageRecord msg = getMessage(rowIndex);
        // Returned for a column index outside 0 to 3.
        String retValue = " null ";
        switch (columnIndex) {
            case 0: retValue = msg.getFrom(); break;
            case 1: retValue = msg.getTo(); break;
            case 2: retValue =  msg.getSubject(); break;
            case 3: retValue =  msg.getReceivedDate(); break;
            default:
        }
        return retValue;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    List<TableModelListener> listeners = new LinkedList<TableModelListener>();

    @Override
    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    public void setDirectory(Directory directory) {
        messages = MessageRecord.getMessagesForDirectory(directory);
        updateTable();
    }

    public void fireTableChanged(TableModelEvent e) {
        for(TableModelListener listener: listeners) {
            listener.tableChanged(e);
        }
    }

    public void updateTable() {
        // An event built from only its source covers all rows; a JTable receiving it clears its
        // selection, which is why the viewer reselects rows after each change.
        TableModelEvent event = new TableModelEvent(this);
        fireTableChanged(event);
    }

    /**
     * Matches by equals in list order; -1 when absent.
     */
    public int getIndex(MessageRecord messageRecord) {
        return messages.indexOf(messageRecord);
    }

    public void deleteMessageAt(int rowNumber) {
        messages.remove(rowNumber);
        updateTable();
    }

    /**
     * Records are collected first so the row indices stay valid while reading; removeAll then
     * drops every list entry equal to a collected record, duplicates included.
     */
    public Set<MessageRecord> deleteMessages(int[] selectedRows) {
        Set<MessageRecord> messagesToDelete = new HashSet<MessageRecord>();
        for(int row: selectedRows) {
            messagesToDelete.add(getMessage(row));
        }
        messages.removeAll(messagesToDelete);
        updateTable();
        return messagesToDelete;
    }

}
