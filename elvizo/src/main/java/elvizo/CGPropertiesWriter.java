package elvizo;

import common.utils.JarUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This class will write the program's .properties file, made up of the
 * key descriptors header stored in the jar file and the path to the
 * canti properties file.
 * 
 * @see ElviZoFrame
 * @see JarUtils
 */
public class CGPropertiesWriter {
	/**
	 * Default location in the jar file with descriptors for the key properties values in
	 * ElviZo. Used when generating the properties file.
	 */
	private static String default_loc = "/elvizo/props/";
	/**
	 * The name of a filename in the jar file with descriptors for the key properties 
	 * values in ElviZo. Used when generating the properties file.
	 */
	private static String key_descriptors_header_filename = "key_descriptors_header.txt";

	/**
	 * Replaces PROPERTIES_FILE with a header, the bundled key descriptor text and one
	 * canti_properties_file entry. The argument is that entry's value, not the target path.
	 * On Windows, each backslash in the given path is escaped before it is written.
	 * 
	 * @param canti_properties_filepath The filepath to a canti properties file.
	 * Empty if no such file exists.
	 */
	public static void writePropertiesFile(String canti_properties_filepath) {
		
		// On Windows, the "\" file separator must be escaped since it is the escape character in .properties files
		// Get the operating system.
		String os_name = System.getProperty("os.name");
		String os_name_lowercase = os_name.toLowerCase();
		// Any OS name containing "win", compared in lowercase, counts as Windows.
		if (os_name_lowercase.contains("win")) {
			for (int j = 0; j < canti_properties_filepath.length(); j++) {
				char cur_char = canti_properties_filepath.charAt(j);
				if (cur_char == '\\') { // escape the Windows file separator
					canti_properties_filepath = canti_properties_filepath.substring(0,j)
						+ "\\\\" + canti_properties_filepath.substring(j+1);
					// "C:\data\a.txt" is written as "C:\\data\\a.txt". A null path would throw here.
					// For example, C:\a\b becomes C:\\a\\b. Skipping the inserted backslash stops
					// the loop from doubling it again.
					j++; // extra character to skip since two characters were used in place of one
				}
			}
		}

		try {
			ArrayList<String> lines = null;
			// Delete any properties file first.
			if (ElviZoFrame.PROPERTIES_FILE.exists()) {
				ElviZoFrame.PROPERTIES_FILE.delete();
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(ElviZoFrame.PROPERTIES_FILE));

			bw.write("# @author Jane Doe\n");
			bw.write("# @version " + ElviZoFrame.PROGRAM_VERSION + "\n");
			bw.write("\n");
			// Loaded from the classpath under /elvizo/props/. The leading slash makes the path
			// absolute from the jar root rather than relative to this package.
			InputStream key_descriptors_header_is = 
					CGPropertiesWriter.class.getResourceAsStream(default_loc + key_descriptors_header_filename);
			lines = JarUtils.readTextFromJarFile(key_descriptors_header_is);
			for (int i = 0; i < lines.size(); i++) {
				bw.write(lines.get(i) + "\n");
			}
			key_descriptors_header_is.close();
			// Written after the header, as the only key/value line in the file. An empty path
			// yields an empty value.
			bw.write("canti_properties_file" + " = " + canti_properties_filepath + "\n");
			bw.write("\n\n");
			bw.close();
		} catch (IOException e) {
			// The failure is only logged. The file may be left partly written, and the writer is
			// not closed on this path.
			ErrorLog.append(e);
		}
	}
}
