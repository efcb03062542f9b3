// Stand-in for a JSR-256 sensor connection: MicroEmulator has no sensor API. Connector.open loads
// this class for "sensor:" URLs; it acts as an accelerometer tilted by the arrow keys held.
package org.microemu.cldc.sensor;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, SensorConnection, Runnable {
	private static volatile boolean up, down, left, right;
	private static boolean tracking;

	private volatile DataListener listener;
	private volatile boolean closed;
	private Thread thread;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		trackKeys();
		return this;
	}

	/** Follows the arrow keys in every window; returns false so the emulator still gets them. */
	private static synchronized void trackKeys() {
		if (tracking) {
			return;
		}
		tracking = true;
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
			if (e.getID() == KeyEvent.KEY_PRESSED || e.getID() == KeyEvent.KEY_RELEASED) {
				boolean held = e.getID() == KeyEvent.KEY_PRESSED;
				switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
					up = held;
					break;
				case KeyEvent.VK_DOWN:
					down = held;
					break;
				case KeyEvent.VK_LEFT:
					left = held;
					break;
				case KeyEvent.VK_RIGHT:
					right = held;
					break;
				}
			}
			return false;
		});
	}

	public synchronized void setDataListener(DataListener listener, int bufferSize) {
		this.listener = listener;
		if (thread == null) {
			thread = new Thread(this, "sensor");
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void close() {
		closed = true;
	}

	/** Up tilts forward (y -1000), down back (y +1000); left gives x +1000, right x -1000. */
	public void run() {
		while (!closed) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			DataListener l = listener;
			if (l != null && !closed) {
				int x = (left ? 1000 : 0) - (right ? 1000 : 0);
				int y = (down ? 1000 : 0) - (up ? 1000 : 0);
				l.dataReceived(this, new Data[] { new Reading("immediate_x", x), new Reading("immediate_y", y) }, false);
			}
		}
	}

	/** One channel with one value. */
	private static final class Reading implements Data, ChannelInfo {
		private final String name;
		private final int value;

		Reading(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public ChannelInfo getChannelInfo() {
			return this;
		}

		public String getName() {
			return name;
		}

		public int[] getIntValues() {
			return new int[] { value };
		}
	}
}
