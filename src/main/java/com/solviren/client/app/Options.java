/*
 * Keeps the main window's layout settings in a single database-backed record. define declares the
 * fields with their defaults, and getInstance loads the first stored Options object or saves a new
 * one holding those defaults. The accessors read and write typed fields: window position and size
 * as doubles, split positions as ints, column widths as a string, and the selected tree node as a
 * record ID.
 */
package com.solviren.client.app;

import com.solviren.client.ui.model.DirectoryAccountTreeNode;
import com.solviren.persistence.DBPersistentObject;
import com.solviren.persistence.ObjectList;
import com.solviren.persistence.fields.DoubleField;
import com.solviren.persistence.fields.IDField;
import com.solviren.persistence.fields.IntField;
import com.solviren.persistence.fields.VarcharField;

import java.awt.Dimension;
import java.awt.Point;

public class Options extends DBPersistentObject{

    /**
     * Field keys; define and every accessor must use the same constant for a given field.
     */
    public static final String SPLIT_PANE = "splitPane";
    public static final String HORIZ_SPLIT_PANE = "horizSplitPane";
    public static final String ATT_SPLIT_PANE = "attsplitpane";
    public static final String WINDOW_X = "windowX";
    public static final String WINDOW_Y = "windowY";
    public static final String WINDOW_WIDTH = "windowWidth";
    public static final String WINDOW_HEIGHT = "windowHeight";
    public static final String SELECTED_NODE = "selectedNode";
    public static final String COLUMN_WIDTHS = "colwidths";


    /**
     * Declares the fields and their defaults: a window at (70, 50) sized 720 by 420, and split
     * positions of 188, 79 and 289. These values apply to a fresh instance, which getInstance
     * saves when nothing is stored yet.
     */
    public void define() {
        addField(WINDOW_X, new DoubleField(70D));
        addField(WINDOW_Y, new DoubleField(50D));
        addField(WINDOW_WIDTH, new DoubleField(720D));
        addField(WINDOW_HEIGHT, new DoubleField(420D));
        addField(SPLIT_PANE, new IntField(188));
        addField(HORIZ_SPLIT_PANE, new IntField(79));
        addField(ATT_SPLIT_PANE, new IntField(289));
        addField(COLUMN_WIDTHS, new VarcharField(79));
        addField(SELECTED_NODE, new IDField());
    }

    /**
     * Cached by the first getInstance call and assigned nowhere else.
     */
    static Options ourInstance = null;

    public static Options getInstance() {
        if(ourInstance == null){
            // The temporary instance exists so that loadObjects can be called. It becomes the
            // singleton, and is saved, only when nothing was loaded, so the first run stores the
            // defaults from define.
            Options tempInstance = new Options();
            ObjectList result = tempInstance.loadObjects();
            if (result.hasNext()) {
                ourInstance = (Options) result.next();
                System.out.println("loaded options, options id = " + ourInstance.getID());
            } else {
                ourInstance = tempInstance;
                ourInstance.save();
                System.out.println("created options, options id = " + ourInstance.getID());
            }
        }
        return ourInstance;
    }

    public Point getWindowLocation() {
        // The stored doubles are truncated to int by the cast; for example, 70.9 becomes 70.
        return new Point((int) ((DoubleField) getField(WINDOW_X)).getDoubleValue(), (int) ((DoubleField) getField(WINDOW_Y)).getDoubleValue());
    }

    public Dimension getWindowSize() {
        return new Dimension((int) ((DoubleField) getField(WINDOW_WIDTH)).getDoubleValue(), (int) ((DoubleField) getField(WINDOW_HEIGHT)).getDoubleValue());
    }

    /**
     * Writes through set as text; Point.getX returns a double, so a location of (70, 50) is stored
     * as "70.0" and "50.0", the same form the DoubleField getters read.
     */
    public void setWindowLocation(Point location) {
        set(WINDOW_X, "" + location.getX());
        set(WINDOW_Y, "" + location.getY());
    }

    public void setWindowSize(Dimension size) {
        set(WINDOW_WIDTH, "" + size.getWidth());
        set(WINDOW_HEIGHT, "" + size.getHeight());
    }

    public int getSplitPane() {
        return ((IntField)getField(Options.SPLIT_PANE)).getIntValue();
    }

    /**
     * Writes the SPLIT_PANE value that getSplitPane reads; the int setters write the typed field
     * directly instead of going through set.
     */
    public void setVerticalSplitPane(int newValue) {
        ((IntField)getField(SPLIT_PANE)).setIntValue(newValue);
    }

    public int getHorizontallSplit() {
        return ((IntField)getField(HORIZ_SPLIT_PANE)).getIntValue();
    }

    public int getAttachmentsSplit() {
        return ((IntField)getField(ATT_SPLIT_PANE)).getIntValue();
    }

    public void setHorisontalSplit(int newValue) {
        ((IntField)getField(HORIZ_SPLIT_PANE)).setIntValue(newValue);
    }

    public void setAttachmentSplit(int newValue) {
        ((IntField)getField(ATT_SPLIT_PANE)).setIntValue(newValue);
    }

    /**
     * A null node is stored as the IDField.null_id marker, which getSelectedNodeID turns back into
     * null.
     */
    public void setSelectedNode(DirectoryAccountTreeNode node) {
        if (node == null) {
            set(Options.SELECTED_NODE, IDField.null_id);
        } else {
            set(Options.SELECTED_NODE, node.getRecordID());
        }
    }

    /**
     * Returns null for the null_id marker; otherwise it returns the stored record ID as a string.
     */
    public String getSelectedNodeID() {
        String nodeID = get(Options.SELECTED_NODE);
        if (nodeID.equals(IDField.null_id)) {
            return null;
        } else {
            return nodeID;
        }
    }

    /**
     * Column widths are kept as one string whose format is left to the caller.
     */
    public void setColumnWidths(String columnWidths) {
        set(Options.COLUMN_WIDTHS, columnWidths);
    }

    public String getColumnWidths() {
        return get(Options.COLUMN_WIDTHS);
    }
}
