package elvizo;

import common.utils.JarUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CGPropertiesWriter {
	private static String default_loc = "/elvizo/props/";
	private static String key_descriptors_header_filename = "key_descriptors_header.txt";

	/**
	 * Replaces PROPERTIES_FILE with a header, the bundled key descriptor text and one
	 * canti_properties_file entry. The argument is that entry's value, not the target path.
	 */
	public static void writePropertiesFile(String canti_properties_filepath) {
		
		// On Windows, the "\" file separator must be escaped since it is the escape character in .properties files
		String os_name = System.getProperty("os.name");
		String os_name_lowercase = os_name.toLowerCase();
		// Any OS name containing "win", compared in lowercase, counts as Windows.
		if (os_name_lowercase.contains("win")) {
			for (int j = 0; j < canti_properties_filepath.length(); j++) {
				char cur_char = canti_properties_filepath.charAt(j);
				if (cur_char == '\\') { // escape the Windows file separator
					canti_properties_filepath = canti_properties_filepath.substring(0,j)
						+ "\\\\" + canti_properties_filepath.substring(j+1);
					// For example, C:\a\b becomes C:\\a\\b. Skipping the inserted backslash stops
					// the loop from doubling it again.
					j++; // extra character to skip since two characters were used in place of one
				}
			}
		}

		try {
			ArrayList<String> lines = null;
			if (ElviZoFrame.PROPERTIES_FILE.exists()) {
				ElviZoFrame.PROPERTIES_FILE.delete();
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(ElviZoFrame.PROPERTIES_FILE));

			bw.write("# @author Jane Doe\n");
			bw.write("# @version 1.00a\n");
			bw.write("\n");
			// Loaded from the classpath under /elvizo/props/.
			InputStream key_descriptors_header_is = 
					CGPropertiesWriter.class.getResourceAsStream(default_loc + key_descriptors_header_filename);
			lines = JarUtils.readTextFromJarFile(key_descriptors_header_is);
			for (int i = 0; i < lines.size(); i++) {
				bw.write(lines.get(i) + "\n");
			}
			key_descriptors_header_is.close();
			bw.write("canti_properties_file" + " = " + canti_properties_filepath + "\n");
			bw.write("\n\n");
			bw.close();
		} catch (IOException e) {
			ErrorLog.append(e);
		}
	}
}
