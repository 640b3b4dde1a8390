/*
 * Redirects System.out and System.err into this read-only text area through two pipes. Each pipe
 * has a reader thread that copies bytes to the area on the event thread, and a monitor thread that
 * starts the reader, then checks every 500 ms and, once the reader has terminated, builds a new
 * pipe, points the System stream at it and starts a fresh reader.
 */
package elvizo;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Console text area for the GUI. Shows system out/err by piping System.out/System.err into it.
 * If a reader thread dies it is restarted by its monitor thread. 
 */

public class SystemConsole extends JTextArea {
	/**
	 * The constructor and the monitor threads share these fields, and the monitors overwrite them
	 * on each restart.
	 */
	private PipedInputStream pi_system_out = null;
	private PipedInputStream pi_system_err = null;
	private PipedOutputStream po_system_out = null;
	private PipedOutputStream po_system_err = null;
	private String thread_name_pi_out = "Thread_pi_system_out";
	private String thread_name_pi_err = "Thread_pi_system_err";
	private String thread_name_pi_out_monitor = "Thread_pi_system_out_monitor";
	private String thread_name_pi_err_monitor = "Thread_pi_system_err_monitor";

	public SystemConsole(JFrame frame) {
		setEditable(false);
        setRows(20);
        setColumns(50);
        // The area adds itself, wrapped in a scroll pane, to the center of the given frame.
        frame.getContentPane().add(new JScrollPane(this), BorderLayout.CENTER);
		setVisible(true);
		
		try {
			pi_system_out = new PipedInputStream();
			po_system_out = new PipedOutputStream(pi_system_out);
			// Autoflush makes each println reach the pipe right away.
			System.setOut(new PrintStream(po_system_out, true));
			pi_system_err = new PipedInputStream();
			po_system_err = new PipedOutputStream(pi_system_err);
			System.setErr(new PrintStream(po_system_err, true));
		} catch (IOException e) {	
			ErrorLog.append(e);
		}

		PipedInputThread rt_piOut = new PipedInputThread(pi_system_out, thread_name_pi_out);
		PipedInputThread rt_piErr = new PipedInputThread(pi_system_err, thread_name_pi_err);
		// The monitors, not the constructor, start the readers, and each monitor then loops
		// forever.
		new PipedInputMonitorThread(rt_piOut, thread_name_pi_out_monitor).start();
		new PipedInputMonitorThread(rt_piErr, thread_name_pi_err_monitor).start();
	}

	class PipedInputMonitorThread extends Thread {
		/**
		 * Each restart replaces this field, so it always holds the current reader.
		 */
		PipedInputThread rt;
		
		PipedInputMonitorThread(PipedInputThread rt, String name) {
			this.rt = rt;
			setName(name);
		}
		
		public void run() {
			rt.start();
			while(true) {
				try {
					if(rt.getState() == Thread.State.TERMINATED) {
						// The thread name is the only link back to the System stream this reader
						// served, so renaming the reader stops restarts.
						if(rt.getName().equals(thread_name_pi_out)) {
							pi_system_out = new PipedInputStream();
							po_system_out = new PipedOutputStream(pi_system_out);
							System.setOut(new PrintStream(po_system_out, true));
							rt = new PipedInputThread(pi_system_out, thread_name_pi_out);
							rt.start();
						}
						else if(rt.getName().equals(thread_name_pi_err)) {
							pi_system_err = new PipedInputStream();
							po_system_err = new PipedOutputStream(pi_system_err);
							System.setErr(new PrintStream(po_system_err, true));
							rt = new PipedInputThread(pi_system_err, thread_name_pi_err);
							rt.start();
						}
					}
				} catch (IOException e) {
					ErrorLog.append(e);
				}
				try {
					// This polling interval means a dead reader is replaced within about half a
					// second.
					sleep(500);
				} catch (InterruptedException e) {	
					ErrorLog.append(e);
				}
			}
		}
	}

	class PipedInputThread extends Thread {	
		PipedInputStream pi;
		
		PipedInputThread(PipedInputStream pi) {
			this.pi = pi;
		}
		
		PipedInputThread(PipedInputStream pi, String name) {
			this.pi = pi;
			setName(name);
		}
		
		public void run() {
			// Each read takes at most 1024 bytes, so long output reaches the area in several
			// appends.
			byte[] buf = new byte[1024];
			try {
				while(true) {				
					int len = pi.read(buf);
					if(len == -1)
						continue;
					// append and setCaretPosition act on the enclosing text area, on the event
					// thread; moving the caret to the end keeps the newest output in view.
					String text = new String(buf, 0, len);
					SwingUtilities.invokeLater(() -> {
						append(text);
						setCaretPosition(getDocument().getLength());
					});
				}
			} catch (IOException e) {
				// pipe closed; the monitor thread restarts this reader
			}
		}
	}
}
