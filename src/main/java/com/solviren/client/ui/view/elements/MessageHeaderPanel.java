/*
 * Shows the sender, recipients and subject of a message as three rows, each made of a bold caption
 * label followed by a value label. The constructor builds and lays out all six labels. After that,
 * updateHeader fills the value labels from a MessageRecord and setEmpty clears them.
 */
package com.solviren.client.ui.view.elements;

import com.solviren.client.ui.persistent.MessageRecord;

public class MessageHeaderPanel extends javax.swing.JPanel {
    private javax.swing.JLabel fromLabel;
    /**
     * Caption labels for the From, To and Subject rows; their text never changes after
     * initComponents.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel subjectLabel;

    private javax.swing.JLabel toLabel;

    /** Creates new form MessageHeaderPanel */


    public MessageHeaderPanel() {
        // Every label is created here, so updateHeader and setEmpty can be called straight after
        // construction.
        initComponents();
    }

    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();

        fromLabel = new javax.swing.JLabel();
        toLabel = new javax.swing.JLabel();
        subjectLabel = new javax.swing.JLabel();


        // Style value 1 is Font.BOLD, so each caption is bold 11-point Tahoma.
        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabel1.setText("From:");

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabel2.setText("To:");

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabel3.setText("Subject:");

        // The value labels start empty, the same state setEmpty restores.
        fromLabel.setText("");


        toLabel.setText("");


        subjectLabel.setText("");


        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the From row is indented 19 pixels plus a related gap, the To row 19 plus
        // 14, and the Subject row 6. Each value label follows its caption after an unrelated gap.
        // A trailing container gap preferring 346 pixels, and able to grow, absorbs extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(layout.createSequentialGroup()
                                                .add(19, 19, 19)
                                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(layout.createSequentialGroup()
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(jLabel1)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                                .add(fromLabel))
                                                        .add(layout.createSequentialGroup()
                                                                        .add(14, 14, 14)
                                                                        .add(jLabel2)

                                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                                        .add(toLabel)
                                                        )
                                                )
                                        ).add(layout.createSequentialGroup()
                                        .add(6, 6, 6)
                                        .add(jLabel3)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                        .add(subjectLabel)
                                ))
                                .addContainerGap(346, Short.MAX_VALUE))
        );
        // Vertically the three rows stack with related gaps between them. The From and Subject
        // rows align caption and value on their text baseline, while the To row aligns trailing
        // edges and fixes its caption at 14 pixels high.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(jLabel1)
                                        .add(fromLabel))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                        .add(toLabel)
                                        .add(jLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(jLabel3)
                                        .add(subjectLabel))
                                .addContainerGap())
        );
    }


    /**
     * Copies the three record fields straight into the value labels; a null msg throws
     * NullPointerException at the first getter.
     */
    public void updateHeader(MessageRecord msg) {
        fromLabel.setText( msg.getFrom());
        toLabel.setText(msg.getTo());
        subjectLabel.setText(msg.getSubject());
    }

    /**
     * Clears only the values, so the captions stay in place.
     */
    public void setEmpty() {
        fromLabel.setText("");
        toLabel.setText("");
        subjectLabel.setText("");
    }
}
