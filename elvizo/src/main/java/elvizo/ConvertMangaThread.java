package elvizo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runs the converter, manga.ConvertManga, with the given arguments in a child JVM on this
 * program's class path, and copies each line it prints to System.out, where SystemConsole shows
 * it. A child process gives every run fresh converter settings, which ConvertManga keeps in
 * static fields, and lets the converter's System.exit end only that run.
 */
class ConvertMangaThread extends Thread {
	private String[] args;

	public ConvertMangaThread(String[] args, String name) {
		this.args = args;
		setName(name);
	}

	public void run() {
		ArrayList<String> command_list = new ArrayList<>();
		command_list.add(System.getProperty("java.home") + File.separatorChar + "bin" + File.separatorChar + "java");
		command_list.add("-cp");
		command_list.add(System.getProperty("java.class.path"));
		command_list.add("manga.ConvertManga");
		command_list.addAll(Arrays.asList(args));
		try {
			Process process = new ProcessBuilder(command_list).redirectErrorStream(true).start();
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = br.readLine()) != null) {
				System.out.println(line);
			}
			br.close();
			process.waitFor();
		} catch (IOException e) {
			ErrorLog.append(e);
		} catch (InterruptedException e) {
			ErrorLog.append(e);
		}
	}
}
