package common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Reads and copies resources that ship inside the jar, or on the class path.
 */
public class JarUtils {

	/**
	 * The stream's text as lines, without line separators. The caller closes the stream.
	 */
	public static ArrayList<String> readTextFromJarFile(InputStream is) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
			String line;
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * Copies the class-path resource at jar_path, such as "/manga/kindle/default.manga", to file,
	 * replacing it. Errors are printed.
	 */
	public void copyJarFileToFilesystem(String jar_path, File file) {
		try {
			InputStream is = JarUtils.class.getResourceAsStream(jar_path);
			Files.copy(is, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
