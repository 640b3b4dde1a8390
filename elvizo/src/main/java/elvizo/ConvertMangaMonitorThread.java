/*
 * Runs one conversion off the caller's thread: it disables the button, starts the given thread and
 * waits in join for it to end before enabling the button again.
 */
package elvizo;

import javax.swing.JButton;

/**
 * Monitors ConvertMangaThread and reenables the thread runner button once it finishes.
 */

class ConvertMangaMonitorThread extends Thread {
	private ConvertMangaThread cmt;
	private JButton jButton_thread_runner;

	public ConvertMangaMonitorThread(ConvertMangaThread cmt,
										JButton jButton_thread_runner,
										String name) {
		this.cmt = cmt;
		this.jButton_thread_runner = jButton_thread_runner;
		setName(name);
	}

	public void run() {
		jButton_thread_runner.setEnabled(false);
		try {
			// A Thread can be started only once, so each monitor serves a single
			// ConvertMangaThread run.
			cmt.start();
            cmt.join();
            jButton_thread_runner.setEnabled(true);
        } catch (InterruptedException e) {
            ErrorLog.append(e);
        }
	}
}
