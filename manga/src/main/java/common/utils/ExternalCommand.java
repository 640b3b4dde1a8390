package common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs an outside program and waits for it. Its standard output is kept for getInput; its error
 * output is read at the same time and passed on to System.err, so neither pipe can fill up and
 * block the program.
 */
public class ExternalCommand {
	private String input = "";

	/**
	 * Returns the program's exit status.
	 */
	public int runCommand(String[] command) throws IOException {
		Process process = new ProcessBuilder(command).start();
		InputStream error_stream = process.getErrorStream();
		Thread error_reader = new Thread() {
			public void run() {
				try {
					error_stream.transferTo(System.err);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		error_reader.start();
		this.input = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			int exit_status = process.waitFor();
			error_reader.join();
			return exit_status;
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The standard output of the last command run.
	 */
	public String getInput() {
		return this.input;
	}
}
