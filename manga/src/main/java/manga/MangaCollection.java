package manga;

import common.image.ImageMagick;
import common.utils.ExtFilter;
import common.utils.FileUtils;
import common.utils.SystemRar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Analyzes a collection of manga. It collects data about all the scans in the collection,
 * and keeps statistics on them, like number of files and scans per file type, total file size,
 * average file size and average number of scans.
 */
public class MangaCollection {
	private File parent_folder;  // will analyze all scans in this folder, and all files in all subfolders
	
	// file type stats
	private long num_zips;
	private long num_rars;
	private long num_pdfs;
	private long num_image_folders;
	
	// scan stats
	private long num_scans_zips;
	private long num_scans_rars;
	private long num_scans_pdfs;
	private long num_scans_image_folders;
	
	// file size stats
	private long total_size_zips;
	private long total_size_rars;
	private long total_size_pdfs;
	private long total_size_image_folders;
	
	private ExtFilter image_ext_filter;
	private ImageMagick im;
	private SystemRar sysrar;
	
	/**
	 * Only a warning, not an exit: rars are still counted and sized, and toString() hides the rar
	 * scan lines when no unrar handler is found.
	 */
	public MangaCollection(File parent_folder, File properties_file) {
		this.parent_folder = parent_folder;
		this.image_ext_filter = new ExtFilter("image");
		this.im = new ImageMagick(properties_file);
		PropertiesLoader pl = new PropertiesLoader(properties_file);
		this.sysrar = new SystemRar(pl.getUnrarHandler(), pl.getRarHandler());
		
		this.num_zips = 0;
		this.num_rars = 0;
		this.num_pdfs = 0;
		this.num_image_folders = 0;
		
		this.num_scans_zips = 0;
		this.num_scans_rars = 0;
		this.num_scans_pdfs = 0;
		this.num_scans_image_folders = 0;
		
		this.total_size_zips = 0;
		this.total_size_rars = 0;
		this.total_size_pdfs = 0;
		this.total_size_image_folders = 0;
		
		if (!this.sysrar.canUnrar()) {
			System.out.println("  WARNING: Cannot find a compatible rar handler, so will not be able to analyze the " +
					"contents of rar files. Please see readme.txt for instructions on setting up a compatible rar handler.");
		}
	}
	
	/**
	 * Collects data about the manga files in the collection, so they can be analyzed.
	 */
	public void collectData() {
		// Ends the whole JVM with status 1 instead of returning. The exists check comes first so
		// that a missing path gets its own message rather than "not a directory".
		if (!parent_folder.exists()) {
			System.out.println("  ERROR: " + parent_folder.getAbsolutePath() + 
					" does not exist. Please make sure the path is correct and try again.");
			System.exit(1);
		}
		else if (!parent_folder.isDirectory()) {
			System.out.println("  ERROR: " + parent_folder.getAbsolutePath() + 
					" is not a directory. Please make sure the path points to a folder and try again.");
			System.exit(1);
		}
		else {
			collectData(parent_folder);
		}
	}
	
	/**
	 * Helper function for collectData(). Keeps recursively collecting data from the folder 
	 * and its subfolders.
	 * 
	 * @param folder The folder to analyze.
	 */
	private void collectData(File folder) {
		ArrayList<File> folder_list = FileUtils.getFolderList(folder);
		ArrayList<File> zip_list = FileUtils.getZipFileList(folder);
		ArrayList<File> rar_list = FileUtils.getRarFileList(folder);
		ArrayList<File> pdf_list = FileUtils.getPdfFileList(folder);
		ArrayList<File> image_list = FileUtils.getImageFileList(folder);
		
		// analyze all subfolders first
		for (int i = 0; i < folder_list.size(); i++) {
			File cur_folder = folder_list.get(i);
			collectData(cur_folder);
		}
		
		// need to figure out whether the number of scans has changed since the start of this analysis,
		// in which case the file extensions must have contributed to the change. this info can be used
		// to determine whether the images within folder are actually scans, or not.
		long prev_num_scans_zips = this.num_scans_zips;
		long prev_num_scans_rars = this.num_scans_rars;
		
		// loop through all files in the folder
		for (int i = 0; i < zip_list.size(); i++) {
			File cur_zip = zip_list.get(i);
			int num_images_cur_zip = countImagesInZip(cur_zip);
			
			// zips
			this.num_scans_zips += num_images_cur_zip;
			this.total_size_zips += cur_zip.length();
			this.num_zips++;
		}
		
		for (int i = 0; i < rar_list.size(); i++) {
			File cur_rar = rar_list.get(i);
			int num_images_cur_rar = countImagesInRar(cur_rar);
			
			// rars
			this.num_scans_rars += num_images_cur_rar;
			this.total_size_rars += cur_rar.length();
			this.num_rars++;
		}
		
		long prev_num_scans_pdfs = this.num_scans_pdfs;
		for (int i = 0; i < pdf_list.size(); i++) {
			File cur_pdf = pdf_list.get(i);
			int num_pages_cur_pdf = countPagesInPdf(cur_pdf);
			
			// pdfs
			this.num_scans_pdfs += num_pages_cur_pdf;
			this.total_size_pdfs += cur_pdf.length();
			this.num_pdfs++;
		}
		
		long prev_num_scans_image_folders = this.num_scans_image_folders;
		// Images beside archives or pdfs that hold scans, such as a cover, are not scans themselves.
		boolean images_are_scans = prev_num_scans_zips == this.num_scans_zips && prev_num_scans_rars == this.num_scans_rars
				&& prev_num_scans_pdfs == this.num_scans_pdfs;
		for (int i = 0; images_are_scans && i < image_list.size(); i++) {
			File cur_image = image_list.get(i);
			
			// image files
			this.total_size_image_folders += cur_image.length();
			// Each loose image file counts as one scan.
			this.num_scans_image_folders++;
		}
		if (prev_num_scans_zips == this.num_scans_zips && prev_num_scans_pdfs == this.num_scans_pdfs
				&& prev_num_scans_image_folders < this.num_scans_image_folders) {
			this.num_image_folders++;
		}
	}
	
	/**
	 * Counts the number of scans in the zip file.
	 * 
	 * @param zip_file The zip file to analyze.
	 * @return Returns the number of scans in the zip file.
	 */
	private int countImagesInZip(File zip_file) {
		int num_images = 0;
		ArrayList<String> zip_entry_names = FileUtils.getZipEntryNames(zip_file);
		for (int j = 0; j < zip_entry_names.size(); j++) {
			// The entry name is wrapped in a File only to reuse ExtFilter.getExtension. Entries
			// are judged by extension alone, and no image data is read.
			File zip_entry_file = new File(zip_entry_names.get(j));
			String zip_entry_file_extension = ExtFilter.getExtension(zip_entry_file);
			if (this.image_ext_filter.isValid(zip_entry_file_extension)) {
				num_images++;
			}
		} // loop through zip entry names
		
		return num_images;
	}
	
	/**
	 * Counts the number of scans in the rar file. Analogous to countImagesInZip(), but for rar files.
	 * 
	 * @param rar_file The rar file to analyze.
	 * @return Returns the number of scans in the rar file.
	 */
	private int countImagesInRar(File rar_file) {
		int num_images = 0;
		ArrayList<String> rar_entry_names = this.sysrar.listRar(rar_file);
		// A null listing counts as 0 scans, but the caller still adds this rar to num_rars and
		// total_size_rars.
		if (rar_entry_names == null) {
			return 0;
		}
		for (int j = 0; j < rar_entry_names.size(); j++) {
			File rar_entry_file = new File(rar_entry_names.get(j));
			String rar_entry_file_extension = ExtFilter.getExtension(rar_entry_file);
			if (this.image_ext_filter.isValid(rar_entry_file_extension)) {
				num_images++;
			}
		} // loop through rar entry names
		
		return num_images;
	}
	
	/**
	 * Counts the number of pages in the pdf file.
	 * 
	 * @param pdf_file The pdf file to analyze.
	 * @return Returns the number of scans in the pdf file.
	 */
	private int countPagesInPdf(File pdf_file) {
		int num_pages = this.im.getNumPagesPdf(pdf_file);
		// -1 from getNumPagesPdf becomes 0, so a failed pdf adds nothing to the scan total instead
		// of subtracting one.
		if (num_pages == -1) {
			return 0;
		}
		else {
			return num_pages;
		}
	}
	
	/**
	 * Converts a size in bytes to megabytes.
	 * 
	 * @param bytes Size in bytes.
	 * @return Size in megabytes, rounded to the nearest hundredth.
	 */
	private String convertBToMb(long bytes) {
		// Divides by 1048576 (2^20), so "Mb" means mebibytes. Example: 1572864 bytes gives
		// "1.50Mb", and 0 gives "0.00Mb". The division is done in float, so very large totals lose
		// low-order digits.
		DecimalFormat df_size = new DecimalFormat("#0.00Mb");
		return df_size.format(bytes / 1048576.0f);
	}
	
	/**
	 * Prints out a summary of the manga collection.
	 * 
	 * @return A string, containing a summary of the manga collection.
	 */
	@Override
	public String toString() {
		String to_string = "";
		to_string += "Parent folder: " + this.parent_folder.getAbsolutePath() + "\n";
		to_string += "\n--File Type Stats--\n";
		to_string += "# zips:          " + this.num_zips + "\n";
		to_string += "# rars:          " + this.num_rars + "\n";
		to_string += "# pdfs:          " + this.num_pdfs + "\n";
		to_string += "# image folders: " + this.num_image_folders + "\n";
		
		to_string += "\n--Scan Stats--\n";
		to_string += "# scans from zips:              " + this.num_scans_zips + "\n";
		if (this.sysrar.canUnrar()) {
			to_string += "# scans from rars:              " + this.num_scans_rars + "\n";
		}
		to_string += "# scans from pdfs:              " + this.num_scans_pdfs + "\n";
		to_string += "# scans from image folders:     " + this.num_scans_image_folders + "\n";

		// Averages use long division and are truncated. Example: 45 scans in 2 zips prints 22. The
		// > 0 guards keep the division from throwing when a type has no files.
		if (num_zips > 0) {
			to_string += "avg # scans in a zip:           " + (this.num_scans_zips / this.num_zips) + "\n";
		}
		if (num_rars > 0 && this.sysrar.canUnrar()) {
			to_string += "avg # scans in a rar:           " + (this.num_scans_rars / this.num_rars) + "\n";
		}
		if (num_pdfs > 0) {
			to_string += "avg # scans in a pdf:           " + (this.num_scans_pdfs / this.num_pdfs) + "\n";
		}
		if (num_image_folders > 0) {
			to_string += "avg # scans in an image folder: " + (this.num_scans_image_folders / this.num_image_folders) + "\n";
		}
		
		to_string += "\n--Size Stats--\n";
		to_string += "total size of zips:          " + convertBToMb(this.total_size_zips) + "\n";
		to_string += "total size of rars:          " + convertBToMb(this.total_size_rars) + "\n";
		to_string += "total size of pdfs:          " + convertBToMb(this.total_size_pdfs) + "\n";
		to_string += "total size of image folders: " + convertBToMb(this.total_size_image_folders) + "\n";
		
		if (num_zips > 0) {
			to_string += "avg size of a zip:           " + convertBToMb(this.total_size_zips / this.num_zips) + "\n";
		}
		// Unlike the scan average, the rar size average is printed even without an unrar handler,
		// since file sizes do not need one.
		if (num_rars > 0) {
			to_string += "avg size of a rar:           " + convertBToMb(this.total_size_rars / this.num_rars) + "\n";
		}
		if (num_pdfs > 0) {
			to_string += "avg size of a pdf:           " + convertBToMb(this.total_size_pdfs / this.num_pdfs) + "\n";
		}
		if (num_image_folders > 0) {
			to_string += "avg size of an image folder: " + convertBToMb(this.total_size_image_folders / this.num_image_folders) + "\n";
		}
		
		to_string += "\n--Total Stats--\n";
		// Rar scans are part of this total even when their own line is hidden.
		to_string += "total # scans: " + (this.num_scans_zips + this.num_scans_rars + this.num_scans_pdfs + this.num_scans_image_folders) + "\n";
		to_string += "total size of collection: " + convertBToMb(this.total_size_zips + this.total_size_rars + this.total_size_pdfs + this.total_size_image_folders) + "\n";
		
		return to_string;
	}
}
