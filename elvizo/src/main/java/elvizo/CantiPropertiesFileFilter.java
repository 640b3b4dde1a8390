/*
 * Swing file-chooser filter passing directories and any file whose lowercased name ends in
 * .properties, except the one named like ElviZoFrame.PROPERTIES_FILE.
 */
package elvizo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CantiPropertiesFileFilter extends FileFilter {
	private String[] valid_extensions = {".properties"};

	public boolean accept(File fh) {
		if(fh.isDirectory())
			return true;
        for(int i=0; i<valid_extensions.length; i++) {
            String cur_valid_extension = valid_extensions[i];
            if(fh.getName().toLowerCase().endsWith(cur_valid_extension)) {
                // This is an exact, case-sensitive name match, so a differently cased copy still
                // shows.
                if(!fh.getName().equals(ElviZoFrame.PROPERTIES_FILE.getName()))
                    return true;
            }
        }
        return false;
	}

	public String getDescription() {
        return ".properties";
    }
}
