package com.solviren.uirandom;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Modal dialog that gathers random input from the user: mouse moves over it and typed keys,
 * each with its timing. Everything gathered is hashed into the seed.
 */
public class JSeederDialog extends JDialog {
	/** Input events asked for each seed byte. */
	private static final int EVENTS_PER_BYTE = 8;

	private final MessageDigest pool;
	private final int eventsNeeded;
	private int events = 0;
	private final JProgressBar progress;

	private JSeederDialog(Frame owner, int n) {
		super(owner, "Additional randomizer", true);
		pool = newDigest();
		eventsNeeded = Math.max(1, n * EVENTS_PER_BYTE);

		JPanel area = new JPanel(new BorderLayout());
		area.setPreferredSize(new Dimension(360, 200));
		area.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		area.add(new JLabel("<html>Move the mouse over this window and type random keys"
				+ "<br>until the bar is full.</html>"), BorderLayout.NORTH);
		progress = new JProgressBar(0, eventsNeeded);
		area.add(progress, BorderLayout.SOUTH);
		area.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				addInput(e.getX() * 65536L + e.getY(), e.getWhen());
			}

			public void mouseDragged(MouseEvent e) {
				mouseMoved(e);
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				addInput(e.getKeyCode() * 65536L + e.getKeyChar(), e.getWhen());
			}
		});
		setContentPane(area);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	private void addInput(long value, long when) {
		update(value);
		update(when);
		update(System.nanoTime());
		events++;
		progress.setValue(events);
		if (events >= eventsNeeded) {
			dispose();
		}
	}

	private void update(long value) {
		for (int i = 0; i < 8; i++) {
			pool.update((byte) (value >>> (8 * i)));
		}
	}

	/**
	 * n bytes from the gathered input: SHA-256 of the pool's digest and a block counter, block
	 * after block.
	 */
	private byte[] seed(int n) {
		byte[] state = pool.digest();
		byte[] seed = new byte[n];
		MessageDigest out = newDigest();
		for (int done = 0, block = 0; done < n; block++) {
			out.update(state);
			out.update((byte) block);
			byte[] bytes = out.digest();
			int len = Math.min(bytes.length, n - done);
			System.arraycopy(bytes, 0, seed, done, len);
			done += len;
		}
		return seed;
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Shows the dialog over owner until enough input is gathered (or the user closes it) and
	 * returns n seed bytes made from that input.
	 */
	public static byte[] getSeed(Frame owner, int n) {
		JSeederDialog dialog = new JSeederDialog(owner, n);
		dialog.setVisible(true);
		return dialog.seed(n);
	}
}
