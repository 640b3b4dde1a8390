/*
 * File-chooser filter showing directories and files whose lowercased name ends in one of the
 * archive or PDF extensions, so either a folder or a single file can be picked.
 */
package elvizo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ParentFolderFileFilter extends FileFilter {
    private String[] valid_extensions = {".rar", ".cbr", ".cbz", ".zip", ".pdf"};

    public boolean accept(File fh) {
        if(fh.isDirectory())
            return true;
        for(int i=0; i<valid_extensions.length; i++) {
            String cur_valid_extension = valid_extensions[i];
            // Lowercasing first lets names like .CBZ or .Zip match too.
            if(fh.getName().toLowerCase().endsWith(cur_valid_extension))
                return true;
        }
        return false;
    }

    public String getDescription() {
        return "Folder, .zip, .cbz, .rar, .cbr, or .pdf";
    }
}
