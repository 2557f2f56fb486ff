package com.solviren.uirandom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class JSeederDialogTest {

	/** The dialog closes itself once the user's mouse input is enough and gives n seed bytes. */
	@Test
	public void getSeedGathersMouseInputIntoNBytes() throws Exception {
		Thread user = new Thread(() -> {
			for (int i = 0; i < 2000; i++) {
				final int step = i;
				for (Window w : Window.getWindows())
					if (w instanceof JSeederDialog && w.isShowing())
						SwingUtilities.invokeLater(() -> {
							JSeederDialog d = (JSeederDialog) w;
							d.area.dispatchEvent(new MouseEvent(d.area, MouseEvent.MOUSE_MOVED,
									System.currentTimeMillis(), 0, step % 300, step % 170, 0, false));
						});
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		user.setDaemon(true);
		user.start();
		byte[][] seed = new byte[1][];
		SwingUtilities.invokeAndWait(() -> seed[0] = JSeederDialog.getSeed(null, 20));
		assertEquals(20, seed[0].length);
		assertFalse(Arrays.equals(new byte[20], seed[0]));
	}
}
