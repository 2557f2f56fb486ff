package com.solviren.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.model.Application;
import com.solviren.client.ui.view.MainPanelView;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the client the way users do, in a fresh folder, twice: the first run moves the window
 * and the divider and widens a column and closes it; the second shows them as they were.
 */
public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void secondStartRestoresWindowBoundsDividerAndColumnWidths() throws Exception {
		File dir = folder.getRoot();
		String columnWidths = run(dir, "close");
		assertTrue(new File(dir, "data").isDirectory());
		assertEquals("java.awt.Rectangle[x=150,y=90,width=640,height=480] 230 " + columnWidths, run(dir, "report"));
	}

	private static String run(File dir, String what) throws Exception {
		File out = new File(dir, what + ".txt");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Driver.class.getName(), what)
				.directory(dir).redirectErrorStream(true).redirectOutput(out).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		String report = "";
		for (String line : Files.readAllLines(out.toPath()))
			if (line.startsWith("REPORT "))
				report = line.substring(7);
		return report;
	}

	/** The client in a child JVM: Main, then close after moving the window, or report where it is. */
	public static class Driver {
		public static void main(String[] args) throws Exception {
			Main.main(new String[0]);
			MainWindow window = null;
			while (window == null) {
				Thread.sleep(100);
				for (Frame f : Frame.getFrames())
					if (f instanceof MainWindow && f.isShowing())
						window = (MainWindow) f;
			}
			final MainWindow w = window;
			if (args[0].equals("close")) {
				SwingUtilities.invokeAndWait(() -> {
					w.setBounds(150, 90, 640, 480);
					w.validate();
				});
				SwingUtilities.invokeAndWait(() -> {
					((JSplitPane) w.getContentPane().getComponent(0)).setDividerLocation(230);
					w.validate();
					JTable table = Application.dirViewer().messagesTable;
					table.getColumnModel().getColumn(0).setPreferredWidth(150);
					table.doLayout();
					System.out.println("REPORT " + widths());
					// closing disposes the window; windowClosed saves and exits the process
					w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
				});
				Thread.sleep(30000);
				System.exit(3);
			}
			SwingUtilities.invokeAndWait(() -> System.out.println("REPORT " + w.getBounds() + " " + MainPanelView.getSplitPaneLocation() + " " + widths()));
			System.exit(0);
		}

		private static String widths() {
			String widths = "";
			for (int i = 0; i < 4; i++)
				widths += Application.dirViewer().messagesTable.getColumnModel().getColumn(i).getWidth() + ";";
			return widths;
		}
	}
}
