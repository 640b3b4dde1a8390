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
	 * Writes the properties file to disk, replacing any existing one.
	 * On Windows, each backslash in the given path is escaped before it is written.
	 * 
	 * @param canti_properties_filepath The filepath to a canti properties file.
	 * Empty if no such file exists.
	 */
	public static void writePropertiesFile(String canti_properties_filepath) {
		String os_name = System.getProperty("os.name");						//get the operating system
		String os_name_lowercase = os_name.toLowerCase();					//put the name in all lowercase letters
		
		if(os_name_lowercase.contains("win")) 								//if the operating system is windows
		{
			// Each backslash becomes two, so "C:\data\a.txt" is written as "C:\\data\\a.txt". A
			// null path would throw here.
			for(int j = 0; j < canti_properties_filepath.length(); j++) {  //escape each backslash character
				char cur_char = canti_properties_filepath.charAt(j);       //for the folder locations
				
				if(cur_char == '\\') {
					canti_properties_filepath = canti_properties_filepath.substring(0, j) + 
								"\\\\" + canti_properties_filepath.substring(j+1);
					// Skips the second backslash just inserted, so it is not escaped again.
					j++;
				}
			}
		}
		
		try
		{
			ArrayList<String> lines = null;														//the array-list to hold the lines
			if(ElviZoFrame.PROPERTIES_FILE.exists()) ElviZoFrame.PROPERTIES_FILE.delete();	//delete any properties file first
			BufferedWriter bw = new BufferedWriter(new FileWriter(ElviZoFrame.PROPERTIES_FILE));
			
			bw.write("# @author Jordan Ellery\n");
			bw.write("# @version 1.00\n");
			bw.write("\n");
			
			// The leading slash makes the path absolute from the jar root rather than relative to
			// this package.
			InputStream key_descriptors_header_is = CGPropertiesWriter.class.getResourceAsStream(default_loc + key_descriptors_header_filename);
			lines = JarUtils.readTextFromJarFile(key_descriptors_header_is);
			
			for(int i = 0; i < lines.size(); i++)
				bw.write(lines.get(i) + "\n");
	
			key_descriptors_header_is.close();
			
			// Written after the header, as the only key/value line in the file. An empty path
			// yields an empty value.
			bw.write("canti_properties_file = " + canti_properties_filepath + "\n");
			bw.write("\n\n");
			bw.close();
		}
		catch(IOException e)
		{
			// The failure is only logged. The file may be left partly written, and the writer is
			// not closed on this path.
			ErrorLog.append(e);
		}
	}
}
