/*
 * Clicks Help > About and checks the product and version text in the dialog that opens.
 */
package com.solviren.client.ui;

import static com.solviren.client.ClientFixture.*;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.junit.Test;

public class MenuTest {

	@Test
	public void helpAboutShowsProductAndVersion() throws Exception {
		start();
		// The returned holder receives the message of the option dialog that the answer closes.
		AtomicReference<Object> message = answerNextOption(JOptionPane.OK_OPTION);
		onEdt(() -> {
			// Menu index 3 is taken to be Help, and its item 0 to be About.
			JMenu help = Menu.getMenuBar().getMenu(3);
			help.getItem(0).doClick();
			return null;
		});
		assertTrue(message.get().toString().contains("ResoMail v0.87"));
	}
}
