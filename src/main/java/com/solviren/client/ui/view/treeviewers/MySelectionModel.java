/*
 * Behaves like DefaultListSelectionModel but prints each selection change, with its indices, to
 * standard output.
 */
package com.solviren.client.ui.view.treeviewers;

import javax.swing.DefaultListSelectionModel;

public class MySelectionModel extends DefaultListSelectionModel {

    /**
     * Each override calls the superclass first, so the printed line follows a change already
     * applied, including any listener notifications it fired.
     */
    @Override
    public void addSelectionInterval(int index0, int index1) {
        super.addSelectionInterval(index0, index1);
        System.out.println("addSelectionInterval i0 = " + index0 + " i1 = " + index1);
    }

    @Override
    public void removeIndexInterval(int index0, int index1) {
        super.removeIndexInterval(index0, index1);
        System.out.println("removeIndexInterval i0 = " + index0 + " i1 = " + index1);
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
        super.removeSelectionInterval(index0, index1);
        System.out.println("removeSelectionInterval i0 = " + index0 + " i1 = " + index1);
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        super.setSelectionInterval(index0, index1);
        System.out.println("setSelectionInterval i0 = " + index0 + " i1 = " + index1);
    }

    /**
     * Anchor and lead moves are printed too, since they change independently of the selected
     * range.
     */
    @Override
    public void setAnchorSelectionIndex(int index) {
        super.setAnchorSelectionIndex(index);
        System.out.println("setAnchorSelectionIndex i= " + index);
    }

    @Override
    public void setLeadSelectionIndex(int index) {
        super.setLeadSelectionIndex(index);
        System.out.println("sgetLeadSelectionIndex i= " + index);
    }
}
