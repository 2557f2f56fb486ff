/*
 * Base for dialogs laid out as a two-column grid of label and field rows, above right-aligned Ok
 * and cancel buttons. Subclasses add rows through the addComponent overloads, and each row is
 * counted. They then call finishDialog once to lay out the grid, add the buttons and pack. Ok
 * hides the dialog only when validateAction approves.
 */
package com.solviren.client.ui.dialog;

import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.utils.SpringUtilities;
import com.solviren.security.crypto.impl.CryptogException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public abstract class AbstractOkCancelDialog extends JDialog {
	protected JPanel pane;
	/**
	 * Rows added so far. finishDialog passes this as the grid's row count, so every row must be
	 * added before that call.
	 */
	private int numberOfAddedComponents = 0;

	public AbstractOkCancelDialog(MainWindow parent, String title,
			boolean modal) {
		super(parent, title, modal);
		pane = new JPanel(new SpringLayout());
	}

	public AbstractOkCancelDialog(MainWindow parent, String title) {
		this(parent, title, false);
	}

	protected void finishDialog() {
		// Two columns per row, with 5-pixel margins and gaps. For example, three addComponent
		// calls give six children in a 3 by 2 grid.
		SpringUtilities.makeCompactGrid(pane, numberOfAddedComponents, 2, // rows,
				// cols
				5, 5, // initX, initY
				5, 5); // xPad, yPad

		JButton ok = new JButton("Ok");
		ok.setMnemonic('O');
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (validateAction()) {
						AbstractOkCancelDialog.this.setVisible(false);
					}
				} catch (CryptogException ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}
		});

		JButton cancel = new JButton("cancel");
		cancel.setMnemonic('C');
		// Cancel hides the dialog without calling validateAction.
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractOkCancelDialog.this.setVisible(false);
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(ok);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(cancel);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(pane, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(mainPanel);
		pack();
	}

	/** return true if you want to continue */
	protected abstract boolean validateAction() throws CryptogException;

	protected void addComponent(JComponent component) {
		// The empty label keeps the two-cell row shape for a component that has no label.
		addComponent("", component);
	}

	public void addComponent(String text, JComponent component) {
		JLabel l = new JLabel(text, JLabel.TRAILING);
		pane.add(l);
		l.setLabelFor(component);
		pane.add(component);
		numberOfAddedComponents++;
	}

	protected void addComponent(DialogElement element) {
		element.addTo(this);
	}
}
