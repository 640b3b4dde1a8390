/*
 * Loads a properties file into a Properties object at construction and exposes the stored path of
 * the Canti properties file. It also offers helpers that parse trimmed text as int, double or
 * boolean.
 */
package elvizo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class CGPropertiesLoader {
	private Properties props;
	private File properties_file = null;
	
	// Specifies for the location of the Canti .properties file which is loaded in as a string
	protected final String key_canti_properties_file = "canti_properties_file";
	
	public CGPropertiesLoader(File properties_file) {
		props = new Properties();
		this.properties_file = properties_file;
		
		// A missing file ends the process with status 1 instead of continuing with empty settings.
		if (!this.properties_file.exists()) {
			System.out.println("ERROR: Couldn't load .properties file. Please make sure that " + properties_file.getAbsolutePath() + " exists.");
			System.out.println("You can run Canti without any options (java -jar Canti.jar) for instructions on creating a .properties file.");
			System.exit(1);
		}
		
		try (FileInputStream fis = new FileInputStream(this.properties_file)) {
			props.load(fis);
		} catch (IOException e) {
			// On a read error the exception is logged and props may stay empty or partly loaded.
			ErrorLog.append(e);
		}
	}
	
	public String getCantiPropertiesFile() {
		// Returns null when the key is absent.
		return props.getProperty(key_canti_properties_file);
	}
	
	/**
	 * " 12 " parses to 12 after trimming, while "12px" throws NumberFormatException.
	 */
	public int intKeyValue(String value) {
		value = value.trim();
		return Integer.parseInt(value);
	}
	
	public double doubleKeyValue(String value) {
		value = value.trim();
		return Double.parseDouble(value);
	}
	
	/**
	 * Any text other than "true", in any letter case, yields false, including misspellings.
	 */
	public boolean booleanKeyValue(String value) {
		value = value.trim();
		if (value.equalsIgnoreCase("true")) {
			return true;
		}
		else if (value.equalsIgnoreCase("false")) {
			return false;
		}
		else {
			return false;
		}
	}
}
