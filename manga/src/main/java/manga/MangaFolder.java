package manga;

import common.image.ImageData;
import common.image.ImageMagick;
import common.utils.ExtFilter;
import common.utils.FileUtils;
import common.utils.SystemRar;
import common.utils.Table;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Will analyze all the images in a folder, extracting metadata like width, height, and DPI. 
 * Can also handle files (not just folders), like zip, rar, and pdf. They will be converted to
 * folders for analysis.
 */
public class MangaFolder {
	private static ExtFilter zip_ext_filter = new ExtFilter("zip");
	private static ExtFilter rar_ext_filter = new ExtFilter("rar");
	private static ExtFilter pdf_ext_filter = new ExtFilter("pdf");
	private static ExtFilter img_ext_filter = new ExtFilter("image");
	/**
	 * Static and shared by all instances: each constructor replaces them, so the last MangaFolder
	 * built decides the handlers for all of them.
	 */
	private static ImageMagick im;
	private static SystemRar sysrar;
	
	private File file_handle;  // can be a folder, zip, rar, pdf
	private File folder_handle;  // will be a folder (potentially forced)
	private ArrayList<ArrayList<String>> analysis = null;
	
	public MangaFolder(File file_handle, File properties_file) {
		this.file_handle = file_handle;
		MangaFolder.im = new ImageMagick(properties_file);
		PropertiesLoader pl = new PropertiesLoader(properties_file);
		MangaFolder.sysrar = new SystemRar(pl.getUnrarHandler(), pl.getRarHandler());
		this.analysis = new ArrayList<ArrayList<String>>();
	}
	
	/**
	 * Collects the data within the folder_handle.
	 */
	public void collectData() {
		// startup() must run first, because it sets folder_handle. If the file had no zip, rar or
		// pdf extension, the derived folder is never created and this check exits.
		this.startup();
		if (!this.folder_handle.exists()) {
			System.out.println("ERROR: folder_handle " + folder_handle.getAbsolutePath() + " does not exist, so cannot analyze.");
			System.exit(1);
		}
		ArrayList<File> file_list = FileUtils.getFileListRecursive(folder_handle);
		ArrayList<File> image_file_list = img_ext_filter.getFilesOfTypeFromList(file_list);
		// Sorted so that rows come out in path order.
		Collections.sort(image_file_list);
		for (int i = 0; i < image_file_list.size(); i++) {
			File cur_image_file = image_file_list.get(i);
			ImageData cur_image_file_id = MangaFolder.im.getImageData(cur_image_file);
			
			ArrayList<String> cur_analysis = new ArrayList<String>();
			String cur_image_file_path = cur_image_file.getAbsolutePath();
			// Strips the folder prefix and keeps the leading separator. Example:
			// "/m/vol1/ch1/001.jpg" under "/m/vol1" becomes "/ch1/001.jpg".
			cur_analysis.add(cur_image_file_path.substring(folder_handle.getAbsolutePath().length()));
			cur_analysis.add(Double.toString(cur_image_file_id.width));
			cur_analysis.add(Double.toString(cur_image_file_id.height));
			cur_analysis.add(Double.toString(cur_image_file_id.dpi));
			
			this.analysis.add(cur_analysis);
		}
		this.cleanup();
	}
	
	/**
	 * Depending on the file extension of file_handle, the folder will be unzipped, unrar, etc. to an
	 * appropriately named folder, and folder_handle will be set to that folder.
	 */
	private void startup() {
		if (this.file_handle.isDirectory()) {
			this.folder_handle = this.file_handle;
		}
		else {
			// need to introduce a new folder that is based on the filename; a folder of that name
			// that is already there belongs to the user, so a number is added instead
			String folder_name = ExtFilter.getNameWithoutExtension(this.file_handle);
			this.folder_handle = new File(this.file_handle.getParentFile(), folder_name);
			for (int i = 2; this.folder_handle.exists(); i++) {
				this.folder_handle = new File(this.file_handle.getParentFile(), folder_name + "_" + i);
			}
			if (!this.folder_handle.exists()) {
				if (MangaFolder.zip_ext_filter.isValid(this.file_handle)) {
					FileUtils.unzipFile(this.file_handle, this.folder_handle);
				}
				else if (MangaFolder.rar_ext_filter.isValid(this.file_handle)) {
					if (!MangaFolder.sysrar.canUnrar()) {
						System.out.println("ERROR: file_handle " + this.file_handle.getAbsolutePath() + " is a rar, yet the program could not find a compatible unrar handler. " +
								"Please see readme.txt for details.");
						System.exit(1);
					}
					else {
						MangaFolder.sysrar.unrarFile(this.file_handle, this.folder_handle);
					}
				}
				else if (MangaFolder.pdf_ext_filter.isValid(this.file_handle)) {
					MangaFolder.im.convertPdfToImageFolder(this.file_handle, this.folder_handle);
				}
			}
		}
	}
	
	/**
	 * Cleans up the folder that was created by startup() when file_handle was not a folder.
	 */
	private void cleanup() {
		// A reference comparison: the two are the same object only when startup() used file_handle
		// directly. The derived folder is always new from startup(), and it is deleted only while
		// the source file still exists.
		if (this.folder_handle != this.file_handle && this.file_handle.exists()) {
			FileUtils.deleteDirectory(this.folder_handle);
		}
	}
	
	/**
	 * Prints out a summary of the analyzed folder.
	 * 
	 * @return A string, containing a summary of the analyzed folder.
	 */
	@Override
	public String toString() {
		// Must be called after collectData(), because folder_handle is only set by startup().
		String to_string = "";
		to_string += "file_handle: " + this.file_handle.getAbsolutePath() + "\n";
		to_string += "folder_handle: " + this.folder_handle.getAbsolutePath() + "\n";
		Table t = new Table(this.analysis, new String[] {"Filename", "Width", "Height", "DPI"}, 1, 0);
		to_string += t;
		return to_string;
	}
}
