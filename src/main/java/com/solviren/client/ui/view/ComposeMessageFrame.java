/*
 * Window for editing a stored message and sending it. The constructor copies the record's sender,
 * recipient, subject and text into the form and only then attaches listeners, so later edits write
 * the form back into the record and queue a save on SlowEventQueue at most once per 30 seconds,
 * with a final save on close if changes remain. Chosen files are stored by a queued event that
 * then reloads the attachment list, and sending writes and saves the record directly before
 * handing it to MessageDispatcher and disposing the window.
 */
package com.solviren.client.ui.view;

import com.solviren.client.app.Icons;
import com.solviren.client.app.MessageDispatcher;
import com.solviren.client.app.SlowEvent;
import com.solviren.client.app.SlowEventQueue;
import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.client.ui.persistent.AttachmentRecord;
import com.solviren.client.ui.persistent.AttachmentRef;
import com.solviren.client.ui.persistent.MessageRecord;
import com.solviren.client.ui.view.attachments.AttachmentList;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ComposeMessageFrame extends javax.swing.JFrame {

	/**
	 * Built from the record's sender account before initComponents, which installs it in the from
	 * combobox.
	 */
	ComboBoxModel fromAddressModel;

	/**
	 * Created before initComponents, which uses its component as the right side of the split pane.
	 */
	AttachmentList attachmentList;

	/**
	 * The record this frame edits; every save, attachment and send goes through it.
	 */
	MessageRecord parentMessage;
	
	JButton sendButton;

	/** Creates new form ComposeMessageFrame */
	public ComposeMessageFrame(MessageRecord messageRecord) {
		this.parentMessage = messageRecord;
		// The sender account is looked up by the record's from-name and passed to the combobox
		// model.
		AccountRecord from = AccountRecord.getAccountRecord(parentMessage
				.getFrom());
		this.fromAddressModel = new AccountsComboboxModel(from);
		this.attachmentList = new AttachmentList(true);
		// Must run after the model and attachment list exist, and before the setters below, which
		// write into components it creates.
		initComponents();
		setText(parentMessage.getText());
		setSubject(parentMessage.getSubject());
		setTo(parentMessage.getTo());
		// The listeners are added only after the initial text is set, so filling the form does not
		// trigger an autosave.
		initListeners();
		// Reads the attachment rows already stored for the record; the pane hidden by
		// initListeners is shown again only when there are any.
		loadAttachmentInfo();
		if (attachmentList.hasAttachments())
			showAttachements();
		// Closing runs saveIfNotSaved before the window is disposed, so edits made since the last
		// timed save are written back.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				saveIfNotSaved();
			}
		});
	}

	public void setTo(String to) {
		toField.setText(to);
	}

	public void setSubject(String subject) {
		subjectField.setText(subject);
	}

	public void setText(String newText) {
		messageText.setText(newText);
	}

	/**
	 * Puts keyboard focus in the body and the caret at its start.
	 */
	public void activateTextComponent() {
		messageText.requestFocusInWindow();
		messageText.setCaretPosition(0);
	}

	private void initListeners() {
		// The send button is built here rather than in initComponents; the action handles the
		// click, and icon and text settings are applied after setAction.
		SendAction sendAction = new SendAction(this);
		sendButton = new JButton();
		sendButton.setAction(sendAction);
        sendButton.setIcon(Icons.sendMail);
        sendButton.setToolTipText("Send Message");
        sendButton.setFocusable(false);
        sendButton.setHorizontalTextPosition(SwingConstants.CENTER);
        sendButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		composeMessageToolbar.add(sendButton);
		JButton attachementButton = new JButton();
		attachementButton.setIcon(Icons.attachementsIcon);
		attachementButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				attachFiles();
			}			
		});
		// One listener serves the body, recipient and subject documents, so any insert, removal or
		// attribute change in them counts as an edit.
		DocumentListener updateListener = new DocumentListener(){

			@Override
			public void insertUpdate(DocumentEvent e) {
				checkToUpdateMessage();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				checkToUpdateMessage();			
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				checkToUpdateMessage();
			}
			
		};
		messageText.getDocument().addDocumentListener(updateListener);
		toField.getDocument().addDocumentListener(updateListener);
		subjectField.getDocument().addDocumentListener(updateListener);
		// Picking another sender account in the combobox also counts as an edit.
		fromField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				checkToUpdateMessage();
			}
		});
		composeMessageToolbar.add(attachementButton);

		// Remembers the current divider position and hides the attachment pane until attachments
		// exist or files are attached.
		hideAtachements();
	}
	
	/**
	 * Time of the last timed save in milliseconds; starting at 0 makes the first edit save at
	 * once.
	 */
	long previousTime = 0;
	static final long saveInterval = 30*1000;// 30 seconds
	
	/**
	 * Set when an edit arrives within the save interval; saveIfNotSaved clears it after saving,
	 * while a timed save leaves it as it is.
	 */
	boolean isModified = false;
	
	/**
	 * Save message if enough time has passed since previous save
	 */
	private void checkToUpdateMessage() {
		// Example: a save at t=100000 ms sets previousTime; an edit at t=120000 only marks the
		// form modified, and the next edit after t=130000 saves again. Quiet periods trigger
		// nothing by themselves; saves happen only on edits or on close.
		long currentTime = System.currentTimeMillis();		
		if (currentTime > previousTime + saveInterval) {
			previousTime = currentTime;
			saveMessage();
		} else {
			isModified  = true;
		}
	}

	/**
	 * Save the data if it was modified 
	 */
	private void saveIfNotSaved() {
		// Only edits that fell inside the interval are pending here; edits that triggered a timed
		// save were already queued.
		if (isModified) {
			System.out.println("Saving message");
			saveMessage();
			isModified = false;
		}
	}

	/**
	 * Save the message, including all fields
	 */
	private void saveMessage() {
		// The record's fields are set on the calling thread right away, while the database write
		// is queued as a SlowEvent and happens later.
		updateMessageInfo();
		SlowEventQueue.putEvent(new SlowEvent(){
			public void executeAction() {
				parentMessage.save();
			}			
		});
	}

	private void attachFiles() {
		final JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(true);
		int returnVal = fc.showDialog(this, "Select files to attach to message");
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			saveMessage(); // make sure that the message exists in database and
							// has current data
			File[] files = fc.getSelectedFiles();
			// Only regular files are checked; if any exceeds 40,000,000 bytes an error dialog
			// names it and the whole selection is dropped, though the message save above is
			// already queued.
			for (File file : files) {
				if (file.isFile() && !file.isDirectory()
						&& file.length() > 40000000) {
					JOptionPane.showMessageDialog(this,
							"The "+file.getName()+" is too big, maximum length is 35Mb",
							"The attachment is too big", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// Attachment rows are written on the slow queue after the message save queued above;
			// the pane is shown at once and the list fills in when the event finishes.
			SlowEventQueue.putEvent(new SaveAttachmentsEvent(files));
			showAttachements();
		}
	}
	
	/**
	 * Queued unit of work that stores the chosen files as attachments of the edited message and
	 * then refreshes the list from the stored rows.
	 */
	class SaveAttachmentsEvent implements SlowEvent {
		
		File[] files;
		
		SaveAttachmentsEvent(File[] files) {
			this.files = files;
		}

		public void executeAction() {
			// Reloading after the add makes the list show what was stored rather than what was
			// selected.
			AttachmentRecord.addAttachments(parentMessage, files);
			loadAttachmentInfo();
		}
	}

	/**
	 * Load info about attachments 
	 */
	private void loadAttachmentInfo() {
		// Replaces the list contents with the attachment references stored for the record.
		List<AttachmentRef> addedAttachments = AttachmentRecord.getAttachmentRefs(parentMessage);
		attachmentList.setFiles(addedAttachments);

	}

	private void showAttachements() {
		attachementPane.setVisible(true);
		// Restores the divider position saved by hideAtachements.
		jSplitPane1.setDividerLocation(oldDividerLocation);
	}

	private void hideAtachements() {
		oldDividerLocation = jSplitPane1.getDividerLocation();
		attachementPane.setVisible(false);
	}

	/**
	 * The 200 is overwritten by hideAtachements during construction, before showAttachements can
	 * read it.
	 */
	int oldDividerLocation = 200;

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		composeMessageToolbar = new javax.swing.JToolBar();
		mainPanel = new javax.swing.JPanel();
		StatusPanel = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		messageText = new javax.swing.JTextArea();
		jSplitPane1 = new javax.swing.JSplitPane();
		attachementPane = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jScrollPane2 = new javax.swing.JScrollPane();
		jPanel2 = new javax.swing.JPanel();
		fromField = new javax.swing.JComboBox();
		fromLabel = new javax.swing.JLabel();
		toField = new javax.swing.JTextField();
		toLabel = new javax.swing.JLabel();
		subjectField = new javax.swing.JTextField();
		subjectLabel = new javax.swing.JLabel();
		jMenuBar1 = new javax.swing.JMenuBar();
		jMenu1 = new javax.swing.JMenu();
		jMenu2 = new javax.swing.JMenu();

		// Closing disposes the window; the windowClosing listener added in the constructor runs
		// its save first.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		composeMessageToolbar.setRollover(true);
		getContentPane().add(composeMessageToolbar, java.awt.BorderLayout.NORTH);

		org.jdesktop.layout.GroupLayout StatusPanelLayout = new org.jdesktop.layout.GroupLayout(StatusPanel);
		StatusPanel.setLayout(StatusPanelLayout);
		StatusPanelLayout.setHorizontalGroup(
				StatusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(0, 572, Short.MAX_VALUE)
				);
		StatusPanelLayout.setVerticalGroup(
				StatusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(0, 18, Short.MAX_VALUE)
				);

		messageText.setColumns(20);
		messageText.setRows(5);
		Font font = messageText.getFont();
		// Keeps the default font's family and style but sets the body text to size 19.
		font = new Font(font.getName(),font.getStyle(),19);
		messageText.setFont(font);
		jScrollPane1.setViewportView(messageText);

		jSplitPane1.setDividerLocation(450);
		jLabel1.setText("Atachements:");
		// The split pane's right side is the attachment list's own component, which replaces the
		// panel created above.
		attachementPane = attachmentList.getRepresentation();
		jSplitPane1.setRightComponent(attachementPane);

		fromField.setModel(fromAddressModel);
		fromField.setToolTipText("Select From Address");

		fromLabel.setText("From:");

		toLabel.setText("To:");

		subjectLabel.setText("Subject:");

		org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel2Layout.createSequentialGroup()
						.addContainerGap()
						.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
							.add(fromLabel)
							.add(subjectLabel)
							.add(toLabel))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(fromField, 0, 385, Short.MAX_VALUE)
								.add(org.jdesktop.layout.GroupLayout.TRAILING, toField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)
								.add(subjectField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE))
								.addContainerGap())
				);
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel2Layout.createSequentialGroup()
						.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(fromField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(fromLabel))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
										.add(toField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(toLabel))
										.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
										.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
												.add(subjectLabel)
												.add(subjectField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
												.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		jSplitPane1.setLeftComponent(jPanel2);

		org.jdesktop.layout.GroupLayout mainPanelLayout = new org.jdesktop.layout.GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		mainPanelLayout.setHorizontalGroup(
				mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(StatusPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 572, Short.MAX_VALUE)
				.add(jSplitPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 572, Short.MAX_VALUE)
				);
		mainPanelLayout.setVerticalGroup(
				mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(mainPanelLayout.createSequentialGroup()
						.addContainerGap()
						.add(jSplitPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, jPanel2.getPreferredSize().height, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 356, Short.MAX_VALUE)
						.add(StatusPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				);

		getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

		jMenu1.setText("File");
		jMenuBar1.add(jMenu1);

		jMenu2.setText("Edit");
		jMenuBar1.add(jMenu2);

		setJMenuBar(jMenuBar1);

		pack();
	}//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel StatusPanel;

	/**
	 * Typed as Component because it holds whatever the attachment list returns as its
	 * representation.
	 */
	private java.awt.Component attachementPane;

	private javax.swing.JToolBar composeMessageToolbar;

	private javax.swing.JLabel jLabel1;

	private javax.swing.JMenu jMenu1;

	private javax.swing.JMenu jMenu2;

	private javax.swing.JMenuBar jMenuBar1;

	private javax.swing.JPanel jPanel2;

	private javax.swing.JScrollPane jScrollPane1;

	private javax.swing.JScrollPane jScrollPane2;

	private javax.swing.JSplitPane jSplitPane1;

	private javax.swing.JPanel mainPanel;

	private javax.swing.JTextArea messageText;

	private javax.swing.JTextField subjectField;

	private javax.swing.JLabel subjectLabel;

	private javax.swing.JTextField toField;

	private javax.swing.JLabel toLabel;

	private javax.swing.JLabel fromLabel;
	
	private javax.swing.JComboBox fromField;
	// End of variables declaration//GEN-END:variables

	class SendAction extends AbstractAction {

		ComposeMessageFrame parent;

		SendAction(ComposeMessageFrame parentFrame) {
			parent = parentFrame;
		}

		public void actionPerformed(ActionEvent e) {
			parent.sendMessage();
		}
	}

	private void sendMessage() {
		System.out.println("Sending message");
		// Unlike the autosave, the record is saved directly on this thread before dispatch, so the
		// dispatcher gets the current form contents.
		updateParentMessage();
		MessageDispatcher.dispatch(parentMessage);
		// dispose() does not fire windowClosing, so saveIfNotSaved does not run after sending.
		this.setVisible(false);
		dispose();
	}

	/**
	 * Update the parent message for this frame
	 */
	private void updateParentMessage() {
		updateMessageInfo();
		parentMessage.save();
	}

	/**
	 * Update values in the message using current info in the text fields.
	 * Attachments are saved separately.
	 * 
	 */
	private void updateMessageInfo() {
		parentMessage.setSubject(getSubject());
		parentMessage.setFrom(getFromAsText());
		parentMessage.setTo(getTo());
		parentMessage.setText(getMessageText());
	}

	private AccountRecord getFromRecord() {
		// Expects the combobox to hold AccountRecord items; the selection's SecureID name becomes
		// the stored from-name.
		return (AccountRecord) fromField.getSelectedItem();
	}

	private String getMessageText() {
		return messageText.getText();
	}

	private String getTo() {
		return toField.getText();
	}

	private String getFromAsText() {
		return this.getFromRecord().getSecureID().getName();
	}

	private String getSubject() {
		return subjectField.getText();
	}

}
