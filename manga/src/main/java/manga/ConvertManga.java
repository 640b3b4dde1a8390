/*
 * Converts a set of manga scan chapters into processed per-chapter output for e-readers; the
 * chapters come as subfolders, zip or rar archives or pdfs under a parent folder, or as one such
 * item alone. main parses command-line options into the static fields and loads the other settings
 * through PropertiesLoader. It then restores or copies source images into output folders, runs
 * each unprocessed folder through renaming, optional landscape splitting and ImageMagick
 * processing, and packages it as an archive, pdf or epub. When binding is on, finished folders are
 * instead merged in order into volume folders by bindFolders. The static fields are shared state,
 * so main must set title, prefix, output_folder_file, output_folder_parent_temp_handle and sysrar
 * before the helpers that read them run; progress.txt records finished folders so a rerun skips
 * them.
 */
package manga;

import common.image.ImageData;
import common.image.ImageMagick;
import common.image.ImageUtils;
import common.utils.ExtFilter;
import common.utils.FileUtils;
import common.utils.JarUtils;
import common.utils.StopWatch;
import common.utils.SystemRar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.zip.ZipOutputStream;

/**
 * All state lives in static fields shared by the static methods; main fills them in while parsing
 * arguments and loading settings, and the helpers read them afterwards.
 */
public class ConvertManga {
	// Constants
	protected static final String PROGRAM_VERSION = "1.94";
	protected static final String RELEASED_DATE = "November 14, 2010";
	
	// Global vars
	protected static String title = null;
	/**
	 * Text placed between the title and a chapter suffix. It starts empty and can be replaced by
	 * -manga_prefix, by the properties file, or by a prefix sensed from earlier output; main
	 * blanks it when binding will happen.
	 */
	protected static String manga_prefix = "";
	/**
	 * Placed before the bind number in bound volume names, e.g. title "Foo" and bind_prefix "Vol."
	 * give "Foo_-_Vol.1" for the first bind. main switches it to "Bind." or "Vol." when it equals
	 * manga_prefix.
	 */
	protected static String bind_prefix = "Vol.";
	/**
	 * Built once in main from title and manga_prefix, with spaces turned into underscores;
	 * getOutputFolderHandleFromParentFile joins it with the folder suffix to name output folders.
	 */
	protected static String prefix = null;
	/**
	 * progress.txt in the output folder; each line is the name of a folder already processed,
	 * checked by isFolderProcessed and pruned by verifyProgressFile.
	 */
	protected static File progress_file = null;
	/**
	 * bind.txt in the parent folder; each of its lines gives how many folders go into one bind.
	 */
	protected static File bind_file = null;
	protected static File parent_folder_file = null;
	protected static File output_folder_file = null;
	/**
	 * main names it "PARENT_FOLDER_TEMP_-_" plus the title inside the output folder and deletes it
	 * near the end; its existence is taken as the sign that the parent folder was not writable.
	 */
	protected static File output_folder_parent_temp_handle; // Used to process parent_folder as a zip/rar/pdf if needed, but need somewhere to put the extracted images.
	protected static File properties_file = new File("Canti.properties"); // Use default Canti.properties, unless the user uses the -properties option
	/**
	 * Set by finding bind.txt or by auto binding; forced false in single folder mode or with
	 * -disable_binding, and cleared if bind.txt asks for more folders than exist.
	 */
	protected static boolean use_bind = false;
	/**
	 * Set when parent_folder is itself a zip, rar or pdf, or a directory with no subfolders and no
	 * archives; in that mode the parent is treated as one chapter and binding is off.
	 */
	protected static boolean single_folder_mode = false;
	/**
	 * True when num_chars_keep_suffix is negative; output suffixes then come from
	 * getFileNumberSuffix instead of a fixed count of trailing characters.
	 */
	protected static boolean auto_sense_suffix = false;
	protected static boolean use_original_filenames = false;
	/**
	 * Count of trailing name characters kept as the output suffix; the default -1 turns on auto
	 * sensing in main.
	 */
	protected static int num_chars_keep_suffix = -1;
	/**
	 * Number of folders per bind for auto binding; -auto_bind sets it, otherwise main reads it
	 * from the properties file when auto binding starts.
	 */
	protected static int auto_bind_size = 1;
	protected static boolean disable_binding = false;
	protected static boolean use_archive = false;
	protected static String archive_extension = null;
	protected static boolean use_pdf = false;
	protected static boolean use_epub = false;
	protected static boolean use_comic_zeal_naming = false;
	protected static int auto_sense_suffix_length = -1; // Values > 0 set to the # of characters in suffix padding, if ≤ 0, then use the unpadded suffix. Set in properties.
	
	/**
	 * Extension filters; isValid is called both with extension strings, such as the configured
	 * archive format, and with File handles, to pick zip, rar or pdf handling.
	 */
	protected static ExtFilter zip_ext_filter = new ExtFilter("zip");
	protected static ExtFilter rar_ext_filter = new ExtFilter("rar");
	protected static ExtFilter archive_ext_filter = new ExtFilter("archive");
	protected static ExtFilter pdf_ext_filter = new ExtFilter("pdf");
	
	/**
	 * Created in main from the configured rar and unrar handlers; verifyProgressFile and
	 * bindFolders read it, so it must be set before they run.
	 */
	protected static SystemRar sysrar;

	// Kindle related
	private static String default_kindle_bookmark = "/manga/kindle/default.manga";

	/**
	 * Gives every image in a folder a zero-padded sequential name in reading order. Images whose
	 * names start with a non-digit and contain "cover", "insert" or "credit" (any case) are pulled
	 * out of the sorted list; front covers go first, inserts next, the remaining pages after them,
	 * then back covers and credits. Example with length 2: "a.jpg", "b.jpg", "cover.jpg",
	 * "credits.jpg" end as cover 00, a 01, b 02, credits 03.
	 */
	private static void renamePages(File folder, int page_filename_length) {
		ArrayList<File> image_files = FileUtils.getImageFileList(folder);
		Collections.sort(image_files);
		ArrayList<File> cover_image_files = new ArrayList<File>();
		ArrayList<File> backcover_image_files = new ArrayList<File>();
		ArrayList<File> insert_image_files = new ArrayList<File>();
		ArrayList<File> credit_image_files = new ArrayList<File>();
		
		for (int i=0; i < image_files.size(); i++) {
			File cur_image = image_files.get(i);
			char first_char = cur_image.getName().charAt(0);
			// Only names that do not start with a digit are checked, so a numbered page like
			// "01_cover.jpg" stays in the main sequence.
			if (!Character.isDigit(first_char)) { // First char is not a number, check for cover, insert and credit scans.
				if (cur_image.getName().toLowerCase().contains("cover")) {
					// Removing shifts later items left, so i-- makes the next pass look at the
					// item that moved into this slot instead of skipping it.
					image_files.remove(i);
					// "back" is tested only inside names that already contain "cover", so "back
					// cover.jpg" joins the back covers and "cover.jpg" the front covers.
					if (cur_image.getName().toLowerCase().contains("back")) {
						backcover_image_files.add(cur_image);
					} else {
						cover_image_files.add(cur_image);
					}
					i--;
				} else if (cur_image.getName().toLowerCase().contains("insert")) { // insert scans
					image_files.remove(i);
					insert_image_files.add(cur_image);
					i--;
				} else if (cur_image.getName().toLowerCase().contains("credit")) { // credit scans
					image_files.remove(i);
					credit_image_files.add(cur_image);
					i--;
				}
			}
		}
		
		// To preserve order, do all the frontcovers first, then the inserts, then the backcovers.
		// Front covers go at index 0 and up.
		// Insert covers go at index after front covers onward.
		// Back covers and then credits are appended to the end of image_files.
		for (int i=0; i < cover_image_files.size(); i++) {
			// Inserting each cover at index 0 in reverse keeps covers in their sorted order: for
			// [c1, c2], c2 goes to 0, then c1 goes to 0, giving [c1, c2, ...].
			image_files.add(0, cover_image_files.get(cover_image_files.size() - i - 1));
		}
		for (int i=0; i < insert_image_files.size(); i++) {
			// Inserting in reverse at the index just past the covers keeps the inserts sorted and
			// places them between the covers and the pages.
			image_files.add(cover_image_files.size(), insert_image_files.get(insert_image_files.size() - i - 1));
		}
		for (int i=0; i < backcover_image_files.size(); i++) {
			image_files.add(backcover_image_files.get(i));
		}
		for (int i=0; i < credit_image_files.size(); i++) {
			image_files.add(credit_image_files.get(i));
		}
		
        String extension;
        String new_name;
        for (int i=0; i < image_files.size(); i++) {
        	File cur_image = image_files.get(i);
        	extension = ExtFilter.getExtension(cur_image);
        	// The position becomes the new name, left-padded with zeros to page_filename_length;
        	// e.g. position 7 with length 3 gives "007", while a number longer than the length is
        	// kept as is.
        	new_name = Integer.toString(i);
        	while (new_name.length() < page_filename_length) {
        		new_name = "0" + new_name;
        	}
        	File new_image = new File(cur_image.getParent() + File.separatorChar + new_name + extension);
        	cur_image.renameTo(new_image);
        }
	}
	
	/**
	 * Renumbers the sorted images of a folder to 0..n-1 with zero padding after splits have added
	 * files. The file at sorted position i receives name i, and the walk runs from the last
	 * position down, so higher target names are handed out before lower ones.
	 */
	private static void renameSplitPages(File folder, int page_filename_length) { // Must be done from last to first image to prevent overwriting.
		ArrayList<File> image_files = FileUtils.getImageFileList(folder);
		Collections.sort(image_files);
		
		for (int i=image_files.size() - 1; i >= 0; i--) {
			File cur_image = image_files.get(i);
			String extension = ExtFilter.getExtension(cur_image);
			String new_name = Integer.toString(i);
			while (new_name.length() < page_filename_length) {
				new_name = "0" + new_name;
			}
			File new_image = new File(cur_image.getParent() + File.separatorChar + new_name + extension);
			cur_image.renameTo(new_image);
		}
	}

	/**
	 * Reads bind.txt into a list of bind sizes, one integer per line, in file order. Spaces and
	 * tabs are removed first, and blank lines and lines starting with '#' or '/' are skipped, so
	 * lines "3", "# volume two" and " 2 " give [3, 2]. A line that is not an integer makes
	 * Integer.parseInt throw NumberFormatException, which is not caught here and reaches the
	 * caller; a file that cannot be opened or read prints a stack trace and returns whatever was
	 * read before that.
	 */
	private static ArrayList<Integer> processBindFile(File bind_file) {
		ArrayList<Integer> binds = new ArrayList<Integer>();
		String line;
		try {
			BufferedReader br = new BufferedReader(new FileReader(bind_file));
			boolean done = false;
			while (!done) {
				line = br.readLine();
				// readLine returns null at end of file; setting done and continuing ends the loop
				// at the next check.
				if (line == null) {
					done = true;
					continue;
				}
				line = line.replaceAll(" ", "");
				line = line.replaceAll("\t", "");
				if (line.equals("") || line.charAt(0) == '#' || line.charAt(0) == '/') { // make comments work
					continue;
				}
				binds.add(Integer.parseInt(line));
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return binds;
	}

	/**
	 * Builds one bound volume: copies the images of each folder, in list order, into bind_folder
	 * with one continuous page numbering, then optionally writes a Kindle bookmark and packages
	 * bind_folder as zip, rar, pdf and epub. main creates bind_folder before calling and passes
	 * output_folder_filename ending in a separator, since file names are appended to it directly.
	 * Example: folders with 12 and 10 images give pages 0..11 from the first and 12..21 from the
	 * second.
	 */
	private static void bindFolders(ArrayList<File> folders, File bind_folder, String output_folder_filename, ImageMagick im, String title, boolean use_zip, String zip_extension, boolean use_rar, String rar_extension, SystemRar sysrar, boolean use_pdf, boolean pdf_r_to_l, boolean use_kindle_bookmark, boolean use_comic_zeal_naming, boolean use_epub, boolean epub_r_to_l, int page_filename_length) {
		// With no folders nothing is copied or packaged, so the bind folder the caller made stays
		// empty.
		if (folders.isEmpty()) {
			return;
		}
		
		int next_starting_number = 0;
		for (int i=0; i < folders.size(); i++) {
			File cur_folder = folders.get(i);
			ArrayList<File> cur_folder_image_list = FileUtils.getImageFileList(cur_folder);
			Collections.sort(cur_folder_image_list);
			for (int j=0; j < cur_folder_image_list.size(); j++) {
				File cur_image = cur_folder_image_list.get(j);
				String extension = ExtFilter.getExtension(cur_image);
				// next_starting_number offsets the index so numbering continues across folders
				// instead of restarting at 0 in each one.
				String new_name = Integer.toString(next_starting_number + j);
				while (new_name.length() < page_filename_length) {
					new_name = "0" + new_name;
				}
				try {
					FileUtils.copyFile(cur_image, new File(bind_folder.getAbsolutePath() + File.separatorChar + new_name + extension));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Advance by the image count of the folder just copied.
			next_starting_number += cur_folder_image_list.size();
		}
		
		if (use_kindle_bookmark) {
			// The bookmark points at the first page of the bound volume after sorting by name.
			ArrayList<File> bind_folder_image_list = FileUtils.getImageFileList(bind_folder);
			Collections.sort(bind_folder_image_list);
			File bookmark_file = new File(bind_folder.getAbsolutePath() + File.separatorChar + bind_folder.getName() + ".manga");
			File bookmark_save_file = new File(bind_folder.getAbsolutePath() + File.separatorChar + bind_folder.getName() + ".manga_save");
			writeKindleBookmark(bind_folder, bookmark_file, bookmark_save_file, bind_folder_image_list.get(0));
		}
		
		String zip_file_filename = null;
		String rar_file_filename = null;
		// Comic Zeal naming puts the title and a tilde before the bind folder name, e.g. title
		// "Foo" and folder "Foo_-_Vol.1" give "Foo~Foo_-_Vol.1" plus the extension;
		// getOutputFolderHandleFromOutputFile reverses this pattern. Only archive names use it;
		// the pdf and epub names below do not.
		if (use_comic_zeal_naming) {
			zip_file_filename = output_folder_filename + title + "~" + bind_folder.getName() + zip_extension;
			rar_file_filename = output_folder_filename + title + "~" + bind_folder.getName() + rar_extension;
		} else {
			zip_file_filename = output_folder_filename + bind_folder.getName() + zip_extension;
			rar_file_filename = output_folder_filename + bind_folder.getName() + rar_extension;
		}
		File zip_file = new File(zip_file_filename);
		File rar_file = new File(rar_file_filename);
		File pdf_file = new File(output_folder_filename + bind_folder.getName() + ".pdf");
		File epub_file = new File(output_folder_filename + bind_folder.getName() + ".epub");
		
		// use_zip and use_rar come from main, where each is set only when archiving is on and the
		// configured format passes that type's filter.
		if (use_zip) {
			FileUtils.zipFolder(bind_folder, zip_file);
		}
		if (use_rar) {
			sysrar.rarFolder(bind_folder, rar_file);
		}
		if (use_pdf) {
			// For right-to-left pdfs the pages are copied in reversed order into a temporary
			// sibling folder named after the bind folder plus "_TMP_R_TO_L", converted, and the
			// temporary folder is then deleted.
			if (pdf_r_to_l) {
				File tmp_r_to_l_folder = new File(bind_folder.getParent() + File.separatorChar + bind_folder.getName() + "_TMP_R_TO_L");
				createFolderOfRToLPages(bind_folder,  tmp_r_to_l_folder, page_filename_length);
				im.pdfImageFolder(tmp_r_to_l_folder, pdf_file);
				FileUtils.deleteDirectory(tmp_r_to_l_folder);
			} else {
				im.pdfImageFolder(bind_folder, pdf_file);
			}
		}
		if (use_epub) {
			// The epub is built from the list of source folders rather than from bind_folder, with
			// the bind folder name as its first argument.
			EpubMaker em = new EpubMaker(bind_folder.getName(), epub_file, folders, page_filename_length, epub_r_to_l);
			em.makeEpub();
		}
	}

	/**
	 * Writes the two Kindle bookmark files for a folder: bookmark_file is a copy of the default
	 * .manga resource packed in the jar, and bookmark_save_file gets one "LAST=" line naming
	 * cur_dir's name and first_file's name under the reader's pictures directory. IO errors are
	 * printed and otherwise ignored.
	 */
	private static void writeKindleBookmark(File cur_dir, File bookmark_file, File bookmark_save_file, File first_file) {
		try {
			JarUtils ju = new JarUtils();
			ju.copyJarFileToFilesystem(default_kindle_bookmark, bookmark_file);
			
			BufferedWriter bw = new BufferedWriter(new FileWriter(bookmark_save_file));
			bw.write("LAST=/mnt/us/pictures/" + cur_dir.getName() + "/" + first_file.getName());
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints the help text, including the device names accepted by -create_properties, then ends
	 * the program with status 0; main also calls it after an invalid option or missing mandatory
	 * arguments, so those cases exit with status 0 as well.
	 */
	private static void outputUsage() {
		System.out.println("\nCanti v" + PROGRAM_VERSION);
		System.out.println("Released: " + RELEASED_DATE);
		System.out.println("Author: Jane Doe");
		System.out.println("Purpose: Process a collection of manga scans for ereader devices.");
		System.out.println("Usage: java -jar Canti.jar [mandatory_arguments] [other_options] [other_operation]");
		System.out.println("Example: java -jar Canti.jar -parent_folder \"C:\\\\Manga\\\\School Rumble\\\\\" -title \"School Rumble\"");
		System.out.println("\nMandatory Arguments: (these arguments MUST be specified)");
		System.out.println("-parent_folder [path to parent_folder]");
		System.out.println("  The parent folder containing subfolders representing chapters.");
		System.out.println("  If the path contains spaces, then put double-quotes around the path; for example, \"C:\\\\manga parent folder\\\\\"");
		System.out.println("  Windows users: Use double back-spaces \\\\ instead of single back-spaces \\ in the path.");
		System.out.println("-title \"Manga Title\"");
		System.out.println("  Title of the manga, such as \"School Rumble\"");
		System.out.println("\nOther Options: (these are all optional)");
		System.out.println("-manga_prefix \"[manga_prefix]\"");
		System.out.println("  This is placed after the manga title but before the subfolder suffix.");
		System.out.println("  Recommended value is something like \"Ch.\" or \"Vol.\" so that the output will look like \"School_Rumble_-_Ch.1\"");
		System.out.println("-bind_prefix \"[bind_prefix]\"");
		System.out.println("  This is placed after the manga title but before the binding number of bound manga.");
		System.out.println("  Recommend value is something like \"Vol.\" or \"Bind.\" so that the output will look like \"School_Rumble_-_Vol.1\"");
		System.out.println("  If not specified, the default value is \"Vol.\"");
		System.out.println("-output_folder [path to output_folder]");
		System.out.println("  The output parent folder. If not specified, default is an \"OUT\" folder created one directory above -parent_folder.");
		System.out.println("  If the path contains spaces, then put double-quotes around the path; for example, \"C:\\\\manga output folder\\\\\"");
		System.out.println("  Windows users: Use double back-spaces \\\\ instead of single back-spaces \\ in the path.");
		System.out.println("-properties [path to .properties file]");
		System.out.println("  Location of the .properties file. By default, Canti assumes that the .properties file is in the same directory as the .jar.");
		System.out.println("  This option is only needed if you want to use a .properties file not located in the default location.");
		System.out.println("  If the path contains spaces, then put double-quotes around the path; for example, \"C:\\\\a folder\\\\Canti.properties\"");
		System.out.println("  Windows users: Use double back-spaces \\\\ instead of single back-spaces \\ in the path.");
		System.out.println("-auto_bind [integer]");
		System.out.println("  Enables auto binding of the specified size.");
		System.out.println("  For example: -auto_bind 5 will cause every sequential five image folders to be bound together.");
		System.out.println("  This value supersedes the one in the .properties file.");
		System.out.println("-use_original_filenames [true or false]");
		System.out.println("  If set to true, then the output files will have the same filename as the source files (instead of using -title and suffix to form the output filename).");
		System.out.println("  This value supersedes the one in the .properties file.");
		System.out.println("-num_chars_keep_suffix [integer]");
		System.out.println("  Number of characters to keep from original subfolder suffix.");
		System.out.println("  If you do not set this, or set this to -1, then the program will attempt to auto sense the suffix.");
		System.out.println("  Note that if using auto suffix sensing then each manga folder must end with a number such as 1, 001, 1.11, 001.11, or 01-10 for this to work properly.");
		System.out.println("\nCreating a default .properties file:");
		System.out.println("Usage: java -jar Canti.jar -create_properties [device_name]");
		System.out.println("  The program will create a default .properties file for your particular ereader device.");
		System.out.println("  No manga will be processed when you use this option. This will create the default .properties file and then exit.");
		System.out.println("  Acceptable [device_name] values: " + CMPropertiesWriter.getSupportedDevices());
		System.out.println("  If you don't see your device listed under Acceptable values, enter \"default\" for [device_name] and edit the generated .properties file with the proper settings for your device.");
		System.out.println("\nSee Canti.properties for conversion settings.");
		System.out.println("\nSee readme.txt for manga organization requirements and other tips.");
		System.out.println("\nOther Operations: (these are optional and can only be run one at a time)");
		System.out.println("-analyze_collection [path to root of manga collection]");
		System.out.println("  This will analyze all the files in your manga collection and give you statistics such as number of scans, amount of file space used, etc.");
		System.out.println("  Note that this can take a while to run depending on how large your manga collection is. The program will search and analyze all subdirectories within the specified root folder.");
		System.out.println("  If the path contains spaces, then put double-quotes around the path; for example, \"C:\\\\manga collection\\\\\"");
		System.out.println("  Windows users: Use double back-spaces \\\\ instead of single back-spaces \\ in the path.");
		System.out.println("  See readme.txt for more information on analyzing your manga collection.");
		System.out.println("-analyze_folder [path to manga folder]");
		System.out.println("  This will analyze all the image files in the given manga folder and give you image statistics such as width, height, and dpi.");
		System.out.println("  [path to manga folder] can be an image folder, zip, rar, or pdf. If it is a zip, rar, or pdf, then the images within the file will be extracted to a temporary folder before being analyzed.");
		System.out.println("  The program will search recursively for all images under the path.");
		System.out.println("  If the path contains spaces, then put double-quotes around the path; for example, \"C:\\\\manga parent folder\\\\\" \"C:\\\\manga output folder\\\\\"");
		System.out.println("  Windows users: Use double back-spaces \\\\ instead of single back-spaces \\ in the path.");
		System.out.println("  See readme.txt for more information on analyzing a manga folder.");
		System.out.println("-create_batch [path to root input] [path to root output]");
		System.out.println("  Creates a batch script so that you can process all of the manga series in [path to root input] and output the processed manga to [path to root output].");
		System.out.println("  Note that this operation is not perfect, and you will have to read through the created batch script to make sure it determined all the values correctly.");
		System.out.println("  If the path contains spaces, then put double-quotes around the path; for example, \"C:\\\\manga parent folder\\\\\" \"C:\\\\manga output folder\\\\\"");
		System.out.println("  Windows users: Use double back-spaces \\\\ instead of single back-spaces \\ in the path.");
		System.out.println("  See readme.txt for more information on Canti batch files.");
		System.out.println("");
		System.exit(0);
	}
	
	/**
	 * Returns true when any line of the progress file names a file or folder whose last path
	 * component equals folder's name, stopping at the first match; only names are compared, so
	 * lines holding full paths match as well as bare names. On a read error the stack trace is
	 * printed and the result found so far is returned, which for no match means the folder is
	 * processed again.
	 */
	protected static boolean isFolderProcessed(File progress_file, File folder) {
		boolean found = false;
		String line;
		File line_file;
		
		String folder_name = folder.getName();
		try {
			BufferedReader br = new BufferedReader(new FileReader(progress_file));
			while (!found && (line = br.readLine()) != null) {
				line_file = new File(line);
				if (line_file.getName().equals(folder_name)) {
					found = true;
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return found;
	}

	/**
	 * Rewrites the progress file so it keeps only folders whose output still exists, either as a
	 * folder in output_folder_file or as a zip or rar there whose name maps back to that folder.
	 * Example: progress holds "Foo_-_Ch.1" and "Foo_-_Ch.2"; with folder Foo_-_Ch.1 and
	 * "Foo~Foo_-_Ch.2.zip" present both remain, but if neither exists for Ch.2 it is dropped and
	 * processed again. Reads sysrar, so main must create it first.
	 */
	private static void verifyProgressFile(File progress_file, File output_folder_file) {
		ArrayList<File> processed_folders = new ArrayList<File>();
		ArrayList<String> progress_file_lines = FileUtils.readTextFile(progress_file);
		
		for (int i=0; i < progress_file_lines.size(); i++) {
			String line = progress_file_lines.get(i);
			if (line.isEmpty()) {
				continue;
			}
			// Only the last name component of each line is used, placed under the output folder,
			// so lines written as full paths still map to output folders.
			File line_file = new File(line);
			processed_folders.add(new File(output_folder_file.getAbsolutePath() + File.separatorChar + line_file.getName()));
		}
		
		ArrayList<File> output_archive_handle_list = new ArrayList<File>();
		ArrayList<File> output_zipList = FileUtils.getZipFileList(output_folder_file);
		ArrayList<File> output_rarList = FileUtils.getRarFileList(output_folder_file);
		
		for (int i=0; i < output_zipList.size(); i++) {
			output_archive_handle_list.add(getOutputFolderHandleFromOutputFile(output_zipList.get(i)));
		}
		// rar outputs count only when an unrar handler works, matching how rar inputs are treated
		// in main.
		if (sysrar.canUnrar()) {
			for (int i=0; i < output_rarList.size(); i++) {
				output_archive_handle_list.add(getOutputFolderHandleFromOutputFile(output_rarList.get(i)));
			}
		}
		
		ArrayList<File> processed_folders_exists = new ArrayList<File>();
		for (int i=0; i < processed_folders.size(); i++) {
			File cur_processed_folder = processed_folders.get(i);
			// List.contains relies on File.equals, which compares path strings, so the handle
			// built from an archive must match the folder path exactly.
			if (cur_processed_folder.exists() || output_archive_handle_list.contains(cur_processed_folder)) {
				processed_folders_exists.add(cur_processed_folder);
			}
		}
		
		ArrayList<String> processed_folders_exists_lines = new ArrayList<String>();
		for (int i=0; i < processed_folders_exists.size(); i ++) {
			processed_folders_exists_lines.add(processed_folders_exists.get(i).getName());
		}
		
		// The old file is deleted and rewritten with bare folder names, one per line.
		progress_file.delete();
		FileUtils.writeTextFile(progress_file, processed_folders_exists_lines, false);
	}

	/**
	 * Appends the folder's name and a newline to the progress file; main calls it only after a
	 * folder's images are fully processed, so an interrupted folder is redone on the next run.
	 */
	private static void addProcessedFolder(File progress_file, File folder) {
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(progress_file, true));
			bw.write(folder.getName() + "\n");
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Strips leading '0' characters only while the next character is a digit, so a lone zero or a
	 * zero before a decimal point stays: "007" gives "7", "00" gives "0", "0.5" stays "0.5", and
	 * "" stays "".
	 */
	private static String removeLeadingZeros(String str) {
		String mod_str = str;
		boolean done_leading_zeros = false;
		while (!done_leading_zeros && mod_str.length() >= 2) {
			char cur_char = mod_str.charAt(0);
			char next_char = mod_str.charAt(1);
			if (cur_char == '0') {
				if (Character.isDigit(next_char)) {
					mod_str = mod_str.substring(1);
				} else {
					done_leading_zeros = true;
				}
			} else {
				done_leading_zeros = true;
			}
		}
		return mod_str;
	}
	
	/**
	 * Extracts the chapter number at the end of a name (the directory name, or the file name
	 * without its extension) as a normalized string. It scans backwards collecting digits, spaces,
	 * underscores, at most one hyphen for a range and one decimal point per side, stops at the
	 * first other character, then drops separators, stray leading characters and leading zeros.
	 * Examples: "Foo_-_Ch.001" gives "1", "Vol 01-10" gives "1-10", "Ch 1.5" gives "1.5", "Foo-12"
	 * gives "12", "x_.5" gives "0.5", and "Extras" gives "".
	 */
	protected static String getFileNumberSuffix(File fh, boolean is_directory) {
		boolean done = false;
		boolean found_decimal = false;
		boolean found_hyphen = false;
		String filename = null;
		String suffix = "";
		
		if (is_directory) {
			filename = fh.getName();
		} else { // is file, remove extension
			filename = ExtFilter.getNameWithoutExtension(fh);
		}
		
		for (int j=0; !done && j < filename.length(); j++) {
			// j counts from the end, so cur_char walks the name right to left and suffix grows by
			// prepending.
			char cur_char = filename.charAt(filename.length() - 1 - j);
			if (cur_char == '.') {
				// A dot is kept only if the character before it is a digit, underscore, space or a
				// not-yet-seen hyphen; in "Ch.12" the dot follows 'h', so scanning stops and the
				// result is "12".
				if (!found_decimal) { // Ensure invalid decimal characters are removed
					int next_char_index = filename.length() - 2 - j;
					// A dot that is the first character of the whole name is kept as a decimal
					// point.
					if (next_char_index < 0) {
						// This is the 1st character in the whole filename, so treat as "."
						suffix = cur_char + suffix;
						found_decimal = true;
					} else {
						char next_char = filename.charAt(next_char_index);
						if (Character.isDigit(next_char) || next_char == '_' || next_char == ' ' || (next_char == '-' && !found_hyphen)) {
							suffix = cur_char + suffix;
							found_decimal = true;
						} else {
							done = true;
						}
					}
				} else { // Can only handle one decimal point.
					done = true;
				}
			} else if (cur_char == '-') {
				if (!found_hyphen) {
					suffix = cur_char + suffix;
					found_decimal = false;
					found_hyphen = true;
				} else {
					done = true;
				}
			} else if (Character.isDigit(cur_char) || cur_char == ' ' || cur_char == '_') {
				suffix = cur_char + suffix;
			} else {
				done = true;
				// continue only jumps to the loop test, which then fails because done is set.
				continue;
			}
		}
		// Spaces and underscores are collected only so the scan can pass over separators, as in
		// "Ch_ 01" giving "01" and then "1"; they are removed here.
		suffix = suffix.replaceAll(" ", "");
		suffix = suffix.replaceAll("_", "");
		
		boolean done_leading = false;
		// Drops leading characters that are not digits, such as the hyphen left from "Foo-12", and
		// a lone non-digit leaves an empty suffix. A leading dot is dropped only if another dot
		// appears before the hyphen or the end, since one side can hold just one decimal;
		// otherwise it stays as a fractional part.
		while (!done_leading && !suffix.isEmpty()) {
			char cur_char = suffix.charAt(0);
			if (Character.isDigit(cur_char)) {
				done_leading = true;
			} else if (cur_char == '.') {
				int hyphen_index = suffix.indexOf('-');
				int decimal_range_index;
				if (hyphen_index < 0) {
					decimal_range_index = suffix.length();
				} else {
					decimal_range_index = hyphen_index;
				}
				boolean found_another_decimal = false;
				for (int i=1; !found_another_decimal && i < decimal_range_index; i++) {
					if (suffix.charAt(i) == '.') {
						suffix = suffix.substring(1);
						found_another_decimal = true;
					}
				}
				if (!found_another_decimal) {
					done_leading = true;
				}
			} else if (suffix.length() == 1) {
				suffix = "";
			} else {
				suffix = suffix.substring(1);
			}
		}

		// Leading zeros are stripped on each side of a range separately, e.g. "01-010" gives
		// "1-10".
		int hyphen_index = suffix.indexOf('-');
		if (hyphen_index == -1) {
			suffix = removeLeadingZeros(suffix);
		} else {
			String suffix_before_hyphen = suffix.substring(0, hyphen_index);
			String suffix_after_hyphen = suffix.substring(hyphen_index + 1);
			suffix_before_hyphen = removeLeadingZeros(suffix_before_hyphen);
			suffix_after_hyphen = removeLeadingZeros(suffix_after_hyphen);
			suffix = suffix_before_hyphen + "-" + suffix_after_hyphen;
		}
		
		// A suffix like ".5" becomes "0.5" so it reads and parses as a number.
		if (suffix.length() >= 1 && suffix.charAt(0) == '.') {
			suffix = '0' + suffix;
		}
		
		return suffix;
	}
	
	/**
	 * Returns getFileNumberSuffix zero-padded so that the integer part of each side of a range has
	 * at least padded_length digits; digits after a decimal point are not counted. Example with
	 * padded_length 3: a suffix of "1.5-12" gives "001.5-012". An empty suffix becomes all zeros
	 * ("000"), and a padded_length of 0 or less returns the suffix unchanged.
	 */
	protected static String getFileNumberSuffixPadded(File fh, boolean is_directory, char pad_char, int padded_length) {
		ArrayList<String> suffixes_to_pad = new ArrayList<String>();
		ArrayList<String> suffixes_padded = new ArrayList<String>();
		
		String suffix = getFileNumberSuffix(fh, is_directory);
		if (suffix.contains("-")) {
			int hyphen_index = suffix.indexOf('-');
			suffixes_to_pad.add(suffix.substring(0, hyphen_index));
			suffixes_to_pad.add(suffix.substring(hyphen_index + 1));
		} else {
			suffixes_to_pad.add(suffix);
		}
		
		for (int i=0; i < suffixes_to_pad.size(); i++) {
			String cur_suffix = suffixes_to_pad.get(i);
			int cur_length = 0;
			boolean done = false;
			// Counts characters up to the first '.', which for a normalized suffix are the integer
			// digits.
			for (int j=0; !done && j < cur_suffix.length(); j++) {
				char cur_char = cur_suffix.charAt(j);
				if (cur_char == '.') {
					done = true;
					continue;
				} else {
					cur_length++;
				}
			}
			// Prepends zeros until the integer part reaches padded_length.
			for (int j=cur_length; j < padded_length; j++) {
				cur_suffix = "0" + cur_suffix;
			}
			suffixes_padded.add(cur_suffix);
		}
		
		if (suffixes_padded.size() == 1) {
			return suffixes_padded.get(0);
		} else {
			return suffixes_padded.get(0) + "-" + suffixes_padded.get(1);
		}
	}
	
	/**
	 * Copies the images of in_folder into out_folder with the page order reversed, for
	 * right-to-left reading: with n sorted images the first becomes n-1 and the last 0,
	 * zero-padded to page_filename_length. Example with three images and length 3: 000 becomes
	 * 002, 001 stays 001, 002 becomes 000. out_folder is created with mkdir, which makes only the
	 * last path level; copy failures are printed and skipped.
	 */
	private static void createFolderOfRToLPages(File in_folder, File out_folder, int page_filename_length) {
		if (!out_folder.exists()) {
			out_folder.mkdir();
		}

		String new_filename_noext;
		String cur_image_ext;
		ArrayList<File> in_folder_images = FileUtils.getImageFileList(in_folder);
		Collections.sort(in_folder_images);
		
		for (int i=0; i < in_folder_images.size(); i++) {
			File cur_image = in_folder_images.get(i);
			cur_image_ext = ExtFilter.getExtension(cur_image);
			new_filename_noext = Integer.toString(in_folder_images.size() - 1 - i);
			while (new_filename_noext.length() < page_filename_length) {
				new_filename_noext = "0" + new_filename_noext;
			}
			File new_image = new File(out_folder.getAbsolutePath() + File.separatorChar + new_filename_noext + cur_image_ext);
			try {
				FileUtils.copyFile(cur_image, new_image);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reverses page order across several folders into one output folder: the folders are sorted by
	 * name in place, which reorders the caller's list, visited from last to first, and each
	 * folder's pages are numbered in reverse after the pages already written. Example: A with 2
	 * images and B with 3 give B's pages 2, 1, 0 and then A's pages 4, 3, so the whole sequence
	 * reads backwards.
	 */
	protected static void createFolderOfRToLPages(ArrayList<File> in_folders, File out_folder, int page_filename_length) { // Only intended to be used in multiple binding operations
		if (!out_folder.exists()) {
			out_folder.mkdir();
		}
		Collections.sort(in_folders);

		String new_filename_noext;
		String cur_image_ext;
		int next_starting_number = 0;
		for (int i=0; i < in_folders.size(); i++) {
			File cur_in_folder = in_folders.get(in_folders.size() - 1 - i);
			ArrayList<File> cur_in_folder_images = FileUtils.getImageFileList(cur_in_folder);
			Collections.sort(cur_in_folder_images);
			for (int j=0; j < cur_in_folder_images.size(); j++) {
				File cur_image = cur_in_folder_images.get(j);
				cur_image_ext = ExtFilter.getExtension(cur_image);
				new_filename_noext = Integer.toString((cur_in_folder_images.size() - 1 - j + next_starting_number));
				while (new_filename_noext.length() < page_filename_length) {
					new_filename_noext = "0" + new_filename_noext;
				}
				File new_image = new File(out_folder.getAbsolutePath() + File.separatorChar + new_filename_noext + cur_image_ext);
				try {
					FileUtils.copyFile(cur_image, new_image);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			next_starting_number += cur_in_folder_images.size();
		}
	}

	/**
	 * Maps a parent item to the folder holding its images: a directory maps to itself, and a zip,
	 * rar or pdf maps to a folder named after the file without its extension. That folder sits
	 * beside the file when the file's directory is writable, e.g. "Ch1.cbz" gives a sibling "Ch1";
	 * otherwise it goes under output_folder_parent_temp_handle, which main must have set.
	 */
	protected static File getParentFolderHandleFromParentFile(File parent_file_handle, boolean is_directory) {
		File parent_folder_handle = null;
		if (is_directory) {
			parent_folder_handle = parent_file_handle;
		} else {
			String parent_file_filename_noext = ExtFilter.getNameWithoutExtension(parent_file_handle);
			File parent_file_parent_handle = new File(parent_file_handle.getParent());
			if (parent_file_parent_handle.canWrite()) {
				parent_folder_handle = new File(parent_file_handle.getParent() + File.separatorChar + parent_file_filename_noext);
			} else {
				parent_folder_handle = new File(output_folder_parent_temp_handle.getAbsolutePath() + File.separatorChar + parent_file_filename_noext);
			}
		}
		return parent_folder_handle;
	}
	
	/**
	 * Computes the output folder for a parent item from the shared settings. The suffix is
	 * auto-sensed (padded when auto_sense_suffix_length is positive) or taken as the last
	 * num_chars_keep_suffix characters of the name; the folder is then named after the original
	 * name, prefix plus suffix, or the title alone. Example: title "Foo", manga_prefix "Ch." and
	 * folder "School 012" auto-sensed give "Foo_-_Ch.12", or "Foo_-_Ch.012" with a padded length
	 * of 3.
	 */
	protected static File getOutputFolderHandleFromParentFile(File parent_file_handle, boolean is_directory) {
		File parent_folder_handle = getParentFolderHandleFromParentFile(parent_file_handle, is_directory);
		String suffix = null;
		
		if (auto_sense_suffix) {
			if (auto_sense_suffix_length > 0) {
				suffix = getFileNumberSuffixPadded(parent_folder_handle, true, '0', auto_sense_suffix_length);
			} else {
				suffix = getFileNumberSuffix(parent_folder_handle, true);
			}
		} else {
			// Keeps the last num_chars_keep_suffix characters of the name, or the whole of a shorter
			// name.
			suffix = parent_folder_handle.getName().substring(Math.max(0, parent_folder_handle.getName().length() - num_chars_keep_suffix));
		}

		String dest_filename = null;
		File output_folder_handle = null;
		// With original filenames the output keeps the source (or extracted) folder name, ignoring
		// suffix and prefix.
		if (use_original_filenames) {
			dest_filename = output_folder_file.getAbsolutePath() + File.separatorChar + parent_folder_handle.getName();
		} else if ((suffix != null && !suffix.equals("")) || (manga_prefix != null && !manga_prefix.equals(""))) {
			dest_filename = output_folder_file.getAbsolutePath() + File.separatorChar + prefix + suffix;
		} else { // No suffix or prefix
			dest_filename = output_folder_file.getAbsolutePath() + File.separatorChar + title;
		}
		output_folder_handle = new File(dest_filename);
		return output_folder_handle;
	}
	
	/**
	 * Maps an output archive (or folder) back to the output folder it was made from. Comic Zeal
	 * names of the form "T~T..." lose their leading "T~", so "Foo~Foo_-_Ch.1.cbz" maps to folder
	 * "Foo_-_Ch.1" in output_folder_file, while "Bar~Foo_-_Ch.1" keeps its full name because the
	 * text after the tilde does not start with "Bar".
	 */
	protected static File getOutputFolderHandleFromOutputFile(File file_handle) {
		String filename_noext;
        if (file_handle.isDirectory()) {
        	filename_noext = file_handle.getName();
        } else {
        	filename_noext = ExtFilter.getNameWithoutExtension(file_handle);
        }
		int tilde_index = filename_noext.indexOf("~", 0);
		// A tilde at index 0 leaves nothing before it, so such names are not treated as Comic Zeal
		// names.
		if (tilde_index > 0) {
			String potential_title_before_tilde = filename_noext.substring(0, tilde_index);
			// The name must be long enough to hold the title twice plus the tilde, which also
			// keeps the substring below within bounds.
			if (potential_title_before_tilde.length() * 2 + 1 <= filename_noext.length()) {
				String potential_title_after_tilde = filename_noext.substring(tilde_index + 1, tilde_index + 1 + potential_title_before_tilde.length());
				if (potential_title_before_tilde.equals(potential_title_after_tilde)) { // This is an output archive from source .zip/.rar file.
					filename_noext = filename_noext.substring(tilde_index + 1);
				}
			}
		}
		File output_folder_handle = new File(output_folder_file.getAbsolutePath() + File.separatorChar + filename_noext);
		return output_folder_handle;
	}
	
	// Set up comparator that compares folders/files via their numeric suffix.
	private static Comparator<File> comp_file_number_suffix_order = new Comparator<File>() {
		// Orders folders by the first number of their auto-sensed suffix as a double, so "Ch 2"
		// sorts before "Ch 10" and "Vol 01-10" compares as 1. When either suffix is empty or does
		// not parse, the names are compared as strings. Equal numbers return 0, e.g. "A 1" and "B
		// 001", and since Collections.sort is stable such items keep their incoming order.
		@Override
		public int compare(File fh1, File fh2) {
			String fh1_suffix = getFileNumberSuffix(fh1, true);
			String fh2_suffix = getFileNumberSuffix(fh2, true);
			if (fh1_suffix.contains("-")) { // Take the smaller range number
				fh1_suffix = fh1_suffix.substring(0, fh1_suffix.indexOf('-'));
			}
			if (fh2_suffix.contains("-")) {
				fh2_suffix = fh2_suffix.substring(0, fh2_suffix.indexOf('-'));
			}
			if (fh1_suffix.isEmpty() || fh2_suffix.isEmpty()) {
				return (fh1.getName().compareTo(fh2.getName()));
			}
			try {
				return(Double.valueOf(fh1_suffix).compareTo(Double.valueOf(fh2_suffix)));
			} catch (Exception e) {
				return (fh1.getName().compareTo(fh2.getName()));
			}
		}
	};
	
	/**
	 * Drives the whole run: parses arguments, where some options run a separate operation and
	 * exit, resolves the output, progress and bind files, and loads properties. It then works
	 * through restoring, copying, processing, packaging, binding and cleanup in that order, each
	 * step reading lists made by the ones before. IOException from file creation and archiving is
	 * thrown out rather than caught.
	 */
	public static void main(String[] args) throws IOException {
		String parent_folder_filename = null;
		String output_folder_filename = null;
		boolean user_set_manga_prefix = false;
		boolean user_set_auto_bind = false;
		boolean user_set_use_original_filenames = false;
		boolean user_set_num_chars_keep_suffix = false;
		boolean use_auto_bind = false;
		boolean did_work = false; // Set to true if the program did something (used to determine whether to output the "there was nothing to do" message).
		PropertiesLoader pl = null;
		
		ArrayList<Integer> binds = new ArrayList<Integer>();
		
		// The stopwatch times the whole run and feeds the remaining-time estimate during
		// processing.
		StopWatch sw = new StopWatch();
		sw.start();
		
		if (args.length == 0) {
			outputUsage();
		} else {
			boolean parsed_parent_folder = false;
			boolean parsed_title = false;
			try { // Catches problems with wrong # of arguments or some other exception.
				for (int i=0; i < args.length; i++) {
					String option = args[i];
					if (option.equalsIgnoreCase("-parent_folder")) {
						// args[++i] consumes the option's value; a missing value throws
						// ArrayIndexOutOfBoundsException, caught below as "Missing arguments" with
						// exit status 1. A trailing separator is added so later paths can be built
						// by plain concatenation.
						parent_folder_filename = args[++i];
						// Ensure parent_folder_filename ends with /
						if (parent_folder_filename.charAt(parent_folder_filename.length() - 1) != File.separatorChar) {
							parent_folder_filename = parent_folder_filename + File.separatorChar;
						}
						parsed_parent_folder = true;
					} else if (option.equalsIgnoreCase("-title")) {
						title = args[++i];
						// Spaces become underscores, so title "School Rumble" is used as
						// "School_Rumble" in every output name and in the manga_prefix search.
						title = title.replaceAll(" ", "_");
						parsed_title = true;
					} else if (option.equalsIgnoreCase("-manga_prefix")) {
						manga_prefix = args[++i];
						manga_prefix = manga_prefix.replaceAll(" ", "_");
						user_set_manga_prefix = true;
					} else if (option.equalsIgnoreCase("-bind_prefix")) {
						bind_prefix = args[++i];
						bind_prefix = bind_prefix.replaceAll(" ", "_");
					} else if (option.equalsIgnoreCase("-auto_bind")) {
						// A non-integer value throws NumberFormatException, which the general
						// catch below turns into exit status 1.
						auto_bind_size = Integer.parseInt(args[++i]);
						user_set_auto_bind = true;
					} else if (option.equalsIgnoreCase("-use_original_filenames")) {
						// Boolean.valueOf yields true only for "true" in any letter case; any
						// other text gives false.
						use_original_filenames = Boolean.valueOf(args[++i]);
						user_set_use_original_filenames = true;
					} else if (option.equalsIgnoreCase("-num_chars_keep_suffix")) {
						num_chars_keep_suffix = Integer.parseInt(args[++i]);
						user_set_num_chars_keep_suffix = true;
					} else if (option.equalsIgnoreCase("-output_folder")) {
						output_folder_filename = args[++i];
						// Ensure output_folder_filename ends with /
						if (output_folder_filename.charAt(output_folder_filename.length() - 1) != File.separatorChar) {
							output_folder_filename = output_folder_filename + File.separatorChar;
						}
					} else if (option.equalsIgnoreCase("-properties")) {
						// Options are read in order, so -properties must come before
						// -analyze_collection or -analyze_folder for them to use it.
						properties_file = new File(args[++i]);
					} else if (option.equalsIgnoreCase("-disable_binding")) {
						disable_binding = true;
					} else if (option.equalsIgnoreCase("-create_properties")) {
						// Writes the properties file for the device and exits at once, so options
						// after it are never read; success is judged by whether properties_file,
						// the default or an earlier -properties path, exists afterwards.
						String device = args[++i].trim().toLowerCase();
						System.out.println("\nWriting .properties file for " + device + " device, then exiting...");
						CMPropertiesWriter.writePropertiesFile(null, device);
						
						if (properties_file.exists()) {
							System.out.println("Finished writing default .properties file.");
							System.out.println("Please read through " + properties_file.getAbsolutePath() + " to see if there are any default settings you would like changed.");
						} else {
							System.out.println("ERROR: Cannot find created .properties file. There must have been a problem during file creation.");
						}
						System.exit(0);
					} else if (option.equalsIgnoreCase("-analyze_collection")) {
						// Analyzes the collection, prints the result and saves the same text,
						// split into lines, to a file in the working directory named with a
						// timestamp in the format below, then exits.
						MangaCollection mc = new MangaCollection(new File(args[++i]), properties_file);
						System.out.println("Analyzing collection... (this can take a while)");
						mc.collectData();
						System.out.println("Finished analyzing collection, here are the results:\n" + mc);
						DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
						File collection_analysis_file = new File("collection_analysis_" + dfm.format(new Date()) + ".txt");
						String mc_string = mc.toString();
						String[] mc_string_array = mc_string.split("\\n");
						ArrayList<String> mc_string_list = new ArrayList<String>();
						for (int j=0; j < mc_string_array.length; j++) {
							mc_string_list.add(mc_string_array[j]);
						}
						FileUtils.writeTextFile(collection_analysis_file, mc_string_list, false);
						System.out.println("Analysis saved to file: " + collection_analysis_file.getAbsolutePath());
						System.exit(0);
					} else if (option.equalsIgnoreCase("-analyze_folder")) {
						MangaFolder mf = new MangaFolder(new File(args[++i]), properties_file);
						System.out.println("Analyzing folder...");
						mf.collectData();
						System.out.println("Finished analyzing folder, here are the results:\n" + mf);
						System.exit(0);
					} else if (option.equalsIgnoreCase("-create_batch")) {
						// Takes the next two arguments as input root and output root.
						BatchCreator cbc = new BatchCreator(new File(args[++i]), new File(args[++i]));
						System.out.println("Creating batch file...");
						cbc.createBatchFile();
						System.out.println("Finished creating batch file.");
						System.exit(0);
					} else if (option.equalsIgnoreCase("-create_properties")) {
						System.out.println("ERROR: When using -create_properties you cannot set any other options.");
						System.exit(1);
					} else {
						// An unknown option prints an error and the usage text, which exits.
						System.out.println("ERROR: Invalid option \"" + option + "\"");
						outputUsage();
					}
				}				
			} catch (ArrayIndexOutOfBoundsException e) {
				System.out.println("ERROR: Missing arguments. Please check your command line and try again.");
				System.exit(1);
			} catch (Exception e) {
				System.out.println("ERROR: There was a problem while interpreting the arguments. Pleace check your command line and try again.");
				System.exit(1);
			}
			
			// outputUsage exits, so nothing below runs without both -parent_folder and -title.
			if (!parsed_parent_folder || !parsed_title) {
				System.out.println("ERROR: Not all mandatory arguments were specified.");
				outputUsage();
			}
			
			// The loader is built here only when the file exists; otherwise construction is left
			// to the steps below.
			if (properties_file.exists()) {
				pl = new PropertiesLoader(properties_file);
			}
			
			// Absolute, so that getParent finds the folder that holds a relative parent_folder.
			parent_folder_file = new File(parent_folder_filename).getAbsoluteFile();
			
			// Stops with status 1 if the parent folder, archive or pdf path does not exist.
			if (!parent_folder_file.exists()) {
				System.out.println("ERROR: Cannot find parent folder: " + parent_folder_file.getAbsolutePath());
				System.exit(1);
			}

			if (output_folder_filename == null) { // Use output_base_folder in .properties if user did not explicitly specify -output_folder option
				// Without a .properties file, the loader ends the run with its error here.
				if (pl == null) {
					pl = new PropertiesLoader(properties_file);
				}
				String output_base_folder = pl.getOutputBaseFolder();
				// "default", in any case, puts output in an OUT folder beside the parent folder,
				// e.g. parent "/m/Foo/" gives "/m/OUT/"; any other base gets the title appended,
				// e.g. base "/out" and title "Foo" give "/out/Foo/".
				if (output_base_folder.equalsIgnoreCase("default")) { // Use OUT folder in parent folder.
					output_folder_filename = parent_folder_file.getParent() + File.separatorChar + "OUT" + File.separatorChar;
				} else { // Ensure that output_base_folder ends with a trailing file separator.
					output_folder_filename = output_base_folder;
					if (output_folder_filename.charAt(output_folder_filename.length() - 1) != File.separatorChar) {
						output_folder_filename = output_folder_filename + File.separatorChar;
					}
					// Append title to output_base_folder to get output_folder_filename.
					output_folder_filename = output_folder_filename + title + File.separatorChar;
				}
			}
			
			// Output equal to the input folder, compared as strings after both gained a trailing
			// separator, is redirected to the OUT sibling so results are not written among the
			// input folders.
			if (output_folder_filename.equals(parent_folder_filename)) {
				output_folder_filename = parent_folder_file.getParent() + File.separatorChar + "OUT" + File.separatorChar;
			}
			
			output_folder_file = new File(output_folder_filename);
			
			if (!output_folder_file.exists()) {
				// Creates all missing levels of the output path.
				FileUtils.recursiveMakeDirectory(output_folder_file);
			}
			
			// The progress file is created here when missing, which the manga_prefix auto-sensing
			// below checks for.
			progress_file = new File(output_folder_filename + "progress.txt");
			if (!progress_file.exists()) {
				progress_file.createNewFile();
			}
			
			bind_file = new File(parent_folder_filename + "bind.txt");
			// bind.txt is read only from the parent folder and only when binding is not disabled.
			if (bind_file.exists() && !disable_binding) {
				use_bind = true;
				binds = processBindFile(bind_file);
			}
			
			// The default -1, like any negative value, switches to auto-sensed suffixes.
			if (num_chars_keep_suffix < 0) {
				auto_sense_suffix = true;
			}
		}
		
		// Must be set before any call that maps an archive or pdf to its image folder, since
		// getParentFolderHandleFromParentFile falls back to it when the parent directory is not
		// writable.
		output_folder_parent_temp_handle = new File(output_folder_file.getAbsolutePath() + File.separatorChar + "PARENT_FOLDER_TEMP_-_" + title);
		
		// Reached only after argument parsing, since an empty argument list exits in outputUsage.
		if (pl == null) {
			pl = new PropertiesLoader(properties_file);
		}
		
		use_archive = pl.getArchive();
		archive_extension = pl.getArchiveFormat();
		// An archive format the archive filter rejects falls back to ".zip".
		if (!archive_ext_filter.isValid(archive_extension)) {
			System.out.println("ERROR: " + archive_extension + " is not a valid archive extension. Defaulting to .zip");
			archive_extension = ".zip";
		}
		
		boolean use_zip = false;
		String zip_extension = ".zip";
		// The configured format decides both the archive type and its extension: if the zip filter
		// accepts it, zip archives use it as their extension and are written only when archiving
		// is on; the rar block below works the same way.
		if (zip_ext_filter.isValid(archive_extension)) {
			if (use_archive) {
				use_zip = true;
			}
			zip_extension = archive_extension;
		}
		boolean use_rar = false;
		String rar_extension = ".rar";
		if (rar_ext_filter.isValid(archive_extension)) {
			if (use_archive) {
				use_rar = true;
			}
			rar_extension = archive_extension;
		}
		
		use_pdf = pl.getPdf();
		boolean pdf_r_to_l = pl.getPdfRToL();
		
		use_epub = pl.getEpub();
		boolean epub_r_to_l = pl.getEpubRToL();
		
		boolean use_kindle_bookmark = pl.getKindleBookmark();
		
		use_comic_zeal_naming = pl.getComicZealNaming();

		boolean use_auto_split_landscape_scans = pl.getAutoSplitLandscapeScans();
		boolean auto_split_r_first = pl.getAutoSplitRFirst();
		boolean auto_split_keep_unsplit_scans = pl.getAutoSplitKeepUnsplitScans();
		boolean allow_auto_split_color_scans = pl.getAllowAutoSplitColorScans();
		double auto_split_gray_strictness = pl.getAutoSplitGrayStrictness();
		double auto_split_color_strictness = pl.getAutoSplitColorStrictness();
		double auto_split_buffer = pl.getAutoSplitBuffer();
		boolean auto_sense_landscape_folders = pl.getAutoSenseLandscapeFolders();
		String prop_manga_prefix = pl.getMangaPrefix();
		int page_filename_length = pl.getPageFilenameLength();
		
		boolean archive_input_image_folders = pl.getArchiveInputImageFolders();
		boolean unarchive_input_image_archives = pl.getUnarchiveInputImageArchives();
		
		// Positive values pad auto-sensed suffixes to this many digits; zero or less leaves them
		// unpadded.
		auto_sense_suffix_length = pl.getAutoSenseSuffixLength();
		// The command line wins over the properties file for use_original_filenames.
		if (!user_set_use_original_filenames) {
			use_original_filenames = pl.getUseOriginalFilenames();
		}
		
		// Out-of-range auto split settings are replaced by fixed defaults with a warning, and only
		// when auto splitting is on.
		if (use_auto_split_landscape_scans) { // Validate auto split parameter values.
			if (auto_split_gray_strictness < 0.0 || auto_split_gray_strictness > 1.0) {
				System.out.println("WARNING: @auto_split_gray_strictness must be a value between 0 and 1.0 inclusive. Defaulting to 0.8");
				auto_split_gray_strictness = 0.8;
			}
			if (auto_split_color_strictness < 0.0 || auto_split_color_strictness > 1.0) {
				System.out.println("WARNING: @auto_split_color_strictness must be a value between 0 and 1.0 inclusive. Defaulting to 0.9");
				auto_split_color_strictness = 0.9;
			}
			if (auto_split_buffer < 0.0 || auto_split_buffer > 1.0) {
				System.out.println("WARNING: @auto_split_buffer must be a value between 0 and 1.0 inclusive. Defaulting to 0.");
				auto_split_buffer = 0.0;
			}
		}
		
		// A user-set num_chars_keep_suffix turns off original filenames, since those would ignore
		// the suffix.
		if (user_set_num_chars_keep_suffix) {
			use_original_filenames = false; // Cannot use original filenames if user specifies num_chars_keep_suffix
		}
		
		if (!user_set_manga_prefix) {
			// "auto" senses the chapter prefix from earlier output: the first output folder, then
			// file, whose name contains the title is taken, its naming prefix ("T~T_-_" or "T_-_")
			// and its padded suffix are cut off, and what remains becomes manga_prefix. Example
			// with auto_sense_suffix_length 3: "Foo_-_Ch.012" or "Foo~Foo_-_Ch.012.zip" gives
			// "Ch.". No match gives an empty prefix.
			if (prop_manga_prefix.equalsIgnoreCase("auto")) {
				if (progress_file.exists()) {
					boolean found = false;
					File found_file = null;
					ArrayList<File> output_folder_folderList = FileUtils.getFolderList(output_folder_file);
					ArrayList<File> output_folder_fileList = FileUtils.getFileList(output_folder_file);
					
					for (int i=0; !found && i < output_folder_folderList.size(); i++) {
						File cur_folder = output_folder_folderList.get(i);
						String cur_folder_filename = cur_folder.getName();
						if (cur_folder_filename.contains(title)) {
							found_file = cur_folder;
							found = true;
						}
					}
					for (int i=0; !found && i < output_folder_fileList.size(); i++) {
						File cur_file = output_folder_fileList.get(i);
						String cur_file_filename = cur_file.getName();
						if (cur_file_filename.contains(title)) {
							found_file = cur_file;
							found = true;
						}
					}
					
					if (found) {
						boolean auto_sense_manga_prefix_failed = false;
						String found_file_filename = null;
						String found_file_suffix = null;
						if (found_file.isDirectory()) {
							found_file_filename = found_file.getName();
							found_file_suffix = getFileNumberSuffixPadded(found_file, true, '0', auto_sense_suffix_length);
						} else {
							found_file_filename = ExtFilter.getNameWithoutExtension(found_file);
							found_file_suffix = getFileNumberSuffixPadded(found_file, false, '0', auto_sense_suffix_length);
						}
						
						String cz_naming_prefix = title + "~" + title + "_-_";
						String default_naming_prefix = title + "_-_";
						if (found_file_filename.indexOf(cz_naming_prefix) == 0) {
							found_file_filename = found_file_filename.substring(cz_naming_prefix.length());
						} else if (found_file_filename.indexOf(default_naming_prefix) == 0) {
							found_file_filename = found_file_filename.substring(default_naming_prefix.length());
						} else { // Error in finding title (should never happen)
							auto_sense_manga_prefix_failed = true;
						}
						// The suffix is removed by its length, so the padded length here must
						// match the one used when the earlier output was named.
						found_file_filename = found_file_filename.substring(0, found_file_filename.length() - found_file_suffix.length());
						if (auto_sense_manga_prefix_failed) {
							manga_prefix = "";
						} else {
							manga_prefix = found_file_filename;
						}
					} else { // No earlier output found.
						manga_prefix = "";
					}
				} else { // Shouldn't ever happen.
					manga_prefix = "";
				}
			} else {
				// "default" keeps the current manga_prefix, which is empty unless set on the
				// command line; any other value is used with spaces turned into underscores.
				if (!prop_manga_prefix.equalsIgnoreCase("default")) { // Handle manga_prefix value coming from .properties file
					manga_prefix = prop_manga_prefix;
					manga_prefix = manga_prefix.replaceAll(" ", "_");
				}
			}
		}
		
		// prefix is built once manga_prefix is settled, from the command line, the properties file
		// or earlier output. Example: title "Foo" and manga_prefix "Ch." give "Foo_-_Ch.".
		prefix = title + " - " + manga_prefix;
		prefix = prefix.replaceAll(" ", "_");
		
		pl.printProperties();
		
		if (use_bind && !disable_binding) {
			System.out.println("Found bind.txt file, will perform binding after processing manga.");
		}
		
		// ImageMagick reads its own settings from the same properties file.
		ImageMagick im = new ImageMagick(properties_file);
		
		// Determine rar handlers to use, will output error if using an invalid handler.
		String unrar_handler = pl.getUnrarHandler();
		String rar_handler = pl.getRarHandler();
		// The rar handlers are tested up front: without unrar, rar inputs are left out of every
		// list below; without rar, a run that must write rar archives stops here with status 1.
		sysrar = new SystemRar(unrar_handler, rar_handler);
		System.out.println("Testing rar handler...");
		System.out.println("  Can unrar: " + sysrar.canUnrar());
		System.out.println("  Can rar: " + sysrar.canRar());
		if (!sysrar.canUnrar()) {
			System.out.println("  WARNING: Canti was unable to find a compatible program for extracting rar archives; therefore, rar archives cannot be used as input files. Please see readme.txt for instructions on setting up a compatible unrar handler.");
		}
		if (use_rar && !sysrar.canRar()) {
			System.out.println("  ERROR: You have enabled rar archives but Canti cannot find a compatible program for creating rar archives; therefore, rar archive creation would fail. Please see readme.txt for instructions on setting up a compatible rar handler, then try running Canti again.");
			System.exit(1);
		}
		System.out.println("");


		
		// Determine whether to process every single folder in parent_folder_file, or just process parent_folder_file itself (single folder mode).
		verifyProgressFile(progress_file, output_folder_file);
		
		File cur_file;
		// Archives and pdfs in the parent folder, each list sorted by path so extraction and
		// processing follow name order.
		ArrayList<File> zipList = FileUtils.getZipFileList(parent_folder_file);
		ArrayList<File> zipExtractedFolderList = new ArrayList<File>();
		Collections.sort(zipList);
		
		ArrayList<File> rarList = FileUtils.getRarFileList(parent_folder_file);
		ArrayList<File> rarExtractedFolderList = new ArrayList<File>();
		Collections.sort(rarList);
		
		ArrayList<File> pdfList = FileUtils.getPdfFileList(parent_folder_file);
		ArrayList<File> pdfExtractedFolderList = new ArrayList<File>();
		Collections.sort(pdfList);
		
		boolean printed_single_folder_message = false;
		
		// When parent_folder is itself a zip, rar or pdf it is added to its own list and the run
		// switches to single folder mode.
		boolean parent_folder_is_zip = zip_ext_filter.isValid(parent_folder_file);
		boolean parent_folder_is_rar = rar_ext_filter.isValid(parent_folder_file);
		boolean parent_folder_is_pdf = pdf_ext_filter.isValid(parent_folder_file);

		if (parent_folder_is_zip) {
			System.out.println("parent_folder " + parent_folder_file.getAbsolutePath() + " is a zip/cbz, so running in single folder mode.\n");
			zipList.add(parent_folder_file);
			single_folder_mode = true;
			printed_single_folder_message = true;
		} else if (parent_folder_is_rar) {
			System.out.println("parent_folder " + parent_folder_file.getAbsolutePath() + " is a rar/cbr, so running in single folder mode.\n");
			rarList.add(parent_folder_file);
			single_folder_mode = true;
			printed_single_folder_message = true;
		} else if (parent_folder_is_pdf) {
			System.out.println("parent_folder " + parent_folder_file.getAbsolutePath() + " is a pdf, so running in single folder mode.\n");
			pdfList.add(parent_folder_file);
			single_folder_mode = true;
			printed_single_folder_message = true;
		}
		
		// ------------------ Restore image folders for any .zip/.rar/.pdf files in the parent folder ------------------
		ArrayList<CMFileObject> parent_cmfo_archive_pdf_list = new ArrayList<CMFileObject>();
		// Every archive and pdf is wrapped in a CMFileObject; rar files join only when they can be
		// unpacked.
		for (int i=0; i < zipList.size(); i++) {
			parent_cmfo_archive_pdf_list.add(new CMFileObject(zipList.get(i)));
		}
		if (sysrar.canUnrar()) {
			for (int i=0; i < rarList.size(); i++) {
				parent_cmfo_archive_pdf_list.add(new CMFileObject(rarList.get(i)));
			}
		}
		for (int i=0; i < pdfList.size(); i++) {
			parent_cmfo_archive_pdf_list.add(new CMFileObject(pdfList.get(i)));
		}
		
		ArrayList<CMFileObject> parent_cmfo_restore_list = new ArrayList<CMFileObject>();
		for (int i=0; i < parent_cmfo_archive_pdf_list.size(); i++) {
			CMFileObject cur_cmfo = parent_cmfo_archive_pdf_list.get(i);
			// getMustRestoreParent selects the items whose image folder is extracted next to the
			// parent (or into the temporary folder).
			if (cur_cmfo.getMustRestoreParent()) {
				parent_cmfo_restore_list.add(cur_cmfo);
			}
		}
		
		if (parent_cmfo_restore_list.size() > 0) {
			System.out.println("Restoring " + parent_cmfo_restore_list.size() + " image folders in parent_folder...");
		}
		for (int i=0; i < parent_cmfo_restore_list.size(); i++) {
			CMFileObject cur_cmfo = parent_cmfo_restore_list.get(i);
			File cur_parent_file = cur_cmfo.getParentFileHandle();
			File cur_tmp_folder = cur_cmfo.getParentFolderHandle();
			// Each item is extracted into the folder from getParentFolderHandle and the folder is
			// recorded by type, so it can be deleted later if extracted input should not be kept.
			if (zip_ext_filter.isValid(cur_parent_file)) { // File is a .zip, so extract files to a directory
				FileUtils.unzipFile(cur_parent_file, cur_tmp_folder);
				zipExtractedFolderList.add(cur_tmp_folder);
				did_work = true;
			} else if (rar_ext_filter.isValid(cur_parent_file) && sysrar.canUnrar()) { // File is a .rar, so extract files to a directory
				sysrar.unrarFile(cur_parent_file, cur_tmp_folder);
				rarExtractedFolderList.add(cur_tmp_folder);
				did_work = true;
			} else if (pdf_ext_filter.isValid(cur_parent_file)) {
				// Process pdf with ImageMagick and get images
				im.convertPdfToImageFolder(cur_parent_file, cur_tmp_folder);
				pdfExtractedFolderList.add(cur_tmp_folder);
				did_work = true;
			}
			// In single folder mode the extracted folder replaces parent_folder_file, so the
			// listing below runs inside it.
			if (single_folder_mode) {
				parent_folder_file = cur_tmp_folder;
			}
		}
		
		
		
		// ------------------ Collect list of manga folders into parent_folder_file ------------------
		ArrayList<File> folderList = FileUtils.getFolderList(parent_folder_file);
		
		// Folders are sorted by name when original filenames are used, otherwise by numeric suffix
		// so "Ch 2" comes before "Ch 10".
		if (use_original_filenames) {
			Collections.sort(folderList);
		} else {
			Collections.sort(folderList, comp_file_number_suffix_order);
		}
		
		// A directory with no subfolders and no archives or pdfs is itself the one chapter folder.
		if (folderList.isEmpty() && parent_folder_file.isDirectory() && zipList.isEmpty() && rarList.isEmpty() && pdfList.isEmpty()) {
			if (!printed_single_folder_message) {
				System.out.println("parent_folder " + parent_folder_file.getAbsolutePath() + " is a directory that did not contain any subfolders, so running in single folder mode.\n");
			}
			single_folder_mode = true;
			folderList.add(parent_folder_file);
		}
		
		// Auto binding applies only when no bind.txt was found, binding is not disabled, and it is
		// enabled on the command line or in properties.
		if (!use_bind && !disable_binding && (pl.getAutoBind() || user_set_auto_bind)) {
			use_auto_bind = true;
			use_bind = true;
		}
		
		// Single folder mode and -disable_binding both turn binding off here, even if bind.txt or
		// auto binding turned it on above.
		if (single_folder_mode || disable_binding) {
			use_bind = false;
		}
		
		// Loop through folderList and remove folders with no images.
		// If that folder contains only 1 subfolder and no images, check subfolder for images. If subfolder has images, move the images up one folder.
		boolean found_empty_folder = false;
		boolean found_subfolder = false;
		// Folders without images are dropped with a message, except that a folder with no images
		// and exactly one subfolder holding images gets those images moved up a level and stays.
		// i-- after each removal keeps the loop from skipping the next folder.
		for (int i=0; !folderList.isEmpty() && i < folderList.size(); i++) {
			File cur_folder = folderList.get(i);
			ArrayList<File> image_files = FileUtils.getImageFileList(cur_folder);
			if (image_files.isEmpty()) {
				ArrayList<File> cur_folder_folderList = FileUtils.getFolderList(cur_folder);
				if (cur_folder_folderList.size() == 1) { // Check subfolder for images, if images exist, move them up a level.
					File cur_folder_subfolder = cur_folder_folderList.get(0);
					image_files = FileUtils.getImageFileList(cur_folder_subfolder);
					if (!image_files.isEmpty()) {
						found_subfolder = true;
						System.out.println("Found images one folder deep in " + cur_folder.getAbsolutePath() + ", moving the images up one directory and deleting subfolder.");
						// copyDirectory followed by deleteDirectory moves the subfolder's contents
						// into the chapter folder.
						FileUtils.copyDirectory(cur_folder_subfolder, cur_folder);
						FileUtils.deleteDirectory(cur_folder_subfolder);
					} else { // Subfolder has no images either, so ignore this folder.
						found_empty_folder = true;
						System.out.println("Ignoring folder " + cur_folder.getAbsolutePath() + " because it has no image files.");
						folderList.remove(i);
						i--;
					}
				} else {
					found_empty_folder = true;
					System.out.println("Ignoring folder " + cur_folder.getAbsolutePath() + " because it has no image files.");
					folderList.remove(i);
					i--;
				}
			}
		}
		if (found_empty_folder || found_subfolder) {
			System.out.println("");
		}
		
		
		
		// ------------------ Determine which cmfo_objects need new folders copied ------------------
		// Convert folderList to list of CMFileObject for further processing
		ArrayList<CMFileObject> cmfo_list = new ArrayList<CMFileObject>();
		// Every remaining folder becomes a CMFileObject, followed by the archives and pdfs.
		for (int i=0; i < folderList.size(); i++) {
			cmfo_list.add(new CMFileObject(folderList.get(i)));
		}
		// Also add the zip/rar/pdf files in parent_folder_file into list, making sure that the parent_folder itself is not re-added.
		for (int i=0; i < zipList.size(); i++) {
			CMFileObject cur_cmfo = new CMFileObject(zipList.get(i));
			// An archive is skipped when isInArrayListByOFHMatch finds a match already in
			// cmfo_list.
			if (!cur_cmfo.isInArrayListByOFHMatch(cmfo_list)) {
				cmfo_list.add(cur_cmfo);
			}
		}
		if (sysrar.canUnrar()) {
			for (int i=0; i < rarList.size(); i++) {
				CMFileObject cur_cmfo = new CMFileObject(rarList.get(i));
				if (!cur_cmfo.isInArrayListByOFHMatch(cmfo_list)) {
					cmfo_list.add(cur_cmfo);
				}
			}
		}
		for (int i=0; i < pdfList.size(); i++) {
			CMFileObject cur_cmfo = new CMFileObject(pdfList.get(i));
			if (!cur_cmfo.isInArrayListByOFHMatch(cmfo_list)) {
				cmfo_list.add(cur_cmfo);
			}
		}
		
		// Check if binding is enabled, if so, blank-out manga_prefix to avoid automatically adding a "-" between manga title and Bind.#.
		if (disable_binding || (!use_bind && (single_folder_mode || (!pl.getAutoBind() && !user_set_auto_bind)))) { // Not binding
			// Continue with existing manga_prefix
		} else { // Binding (or going to be binding)
			// prefix was built above, so this changes only later reads of manga_prefix itself,
			// such as the clash check below and the empty-name test in
			// getOutputFolderHandleFromParentFile.
			manga_prefix = "";
		}
		
		// When both prefixes are equal, e.g. both "Vol.", bind_prefix switches to "Bind."; if both
		// were "Bind.", it switches to "Vol.".
		if (use_bind && !disable_binding && !manga_prefix.isEmpty() && manga_prefix.equals(bind_prefix)) {
			if (!manga_prefix.equals("Bind.")) {
				bind_prefix = "Bind.";
			} else {
				bind_prefix = "Vol.";
			}
			System.out.println("WARNING: manga_prefix is the same as bind_prefix. Changing bind_prefix to \"" + bind_prefix + "\".");
		}
		
		// ------------------ Restore image folders from any .zip/.rar files that will be processed ------------------
		ArrayList<CMFileObject> output_cmfo_restore_list = new ArrayList<CMFileObject>();
		for (int i=0; i < cmfo_list.size(); i++) {
			CMFileObject cur_cmfo = cmfo_list.get(i);
			// getMustRestoreOutput selects items whose existing output archive is unpacked back
			// into the output folder.
			if (cur_cmfo.getMustRestoreOutput()) {
				output_cmfo_restore_list.add(cur_cmfo);
			}
		}
		
		if (output_cmfo_restore_list.size() > 0) {
			System.out.println("Restoring " + output_cmfo_restore_list.size() + " image folders in output_folder...");
		}
		ArrayList<File> restoredFromZipFolderList = new ArrayList<File>();
		ArrayList<File> restoredFromRarFolderList = new ArrayList<File>();
		for (int i=0; i < output_cmfo_restore_list.size(); i++) {
			CMFileObject cur_cmfo = output_cmfo_restore_list.get(i);
			File cur_output_archive_file = cur_cmfo.getOutputArchiveHandle();
			File cur_output_folder_handle = cur_cmfo.getOutputFolderHandle();
			if (zip_ext_filter.isValid(cur_output_archive_file)) {
				FileUtils.unzipFile(cur_output_archive_file, cur_output_folder_handle);
				// The final cleanup treats folders in these lists as backed by an archive, so it
				// may delete them again.
				restoredFromZipFolderList.add(cur_output_folder_handle);
				did_work = true;
			} else if (rar_ext_filter.isValid(cur_output_archive_file) && sysrar.canUnrar()) {
				sysrar.unrarFile(cur_output_archive_file, cur_output_folder_handle);
				restoredFromRarFolderList.add(cur_output_folder_handle);
				did_work = true;
			}
		}
		
		// ------------------ Copy any image folders from input archive rar/zip/pdf to output ------------------
		ArrayList<CMFileObject> parent_cmfo_copy_list = new ArrayList<CMFileObject>();
		for (int i=0; i < cmfo_list.size(); i++) {
			CMFileObject cur_cmfo = cmfo_list.get(i);
			if (cur_cmfo.getMustCopyParent()) {
				parent_cmfo_copy_list.add(cur_cmfo);
			}
		}
		
		if (parent_cmfo_copy_list.size() > 0) {
			System.out.println("Copying files to new folders...");
		}
		// Copies the images of each source folder into its output folder. A missing source is
		// skipped, and an output folder that already exists is left untouched, so images already
		// there are not overwritten.
		for (int i=0; i < parent_cmfo_copy_list.size(); i++) {
			CMFileObject cur_cmfo = parent_cmfo_copy_list.get(i);
			File source = cur_cmfo.getParentFolderHandle();
			if (!source.exists()) {
				continue;
			}
			File destination = cur_cmfo.getOutputFolderHandle();
			if (!destination.exists()) {
				destination.mkdir();
				ArrayList<File> source_image_list = FileUtils.getImageFileList(source);
				for (int j=0; j < source_image_list.size(); j++) {
					File cur_image = source_image_list.get(j);
					FileUtils.copyFile(cur_image, new File(destination.getAbsolutePath() + File.separatorChar + cur_image.getName()));
					did_work = true;
				}
			}
		}

		// ------------------ Delete extracted parent folders if user does not want to unarchive input image archives ------------------
		if (!pl.getUnarchiveInputImageArchives()) {
			// Extracted input folders are deleted once their images are copied out, unless the
			// user wants input archives unpacked for good.
			for (int i=0; i < zipExtractedFolderList.size(); i++) {
				cur_file = zipExtractedFolderList.get(i);
				FileUtils.deleteDirectory(cur_file);
			}
			for (int i=0; i < rarExtractedFolderList.size(); i++) {
				cur_file = rarExtractedFolderList.get(i);
				FileUtils.deleteDirectory(cur_file);
			}
			for (int i=0; i < pdfExtractedFolderList.size(); i++) {
				cur_file = pdfExtractedFolderList.get(i);
				FileUtils.deleteDirectory(cur_file);
			}
		}

		ArrayList<CMFileObject> output_cmfo_process_list = new ArrayList<CMFileObject>();
		for (int i=0; i < cmfo_list.size(); i++) {
			CMFileObject cur_cmfo = cmfo_list.get(i);
			if (cur_cmfo.getMustProcess()) {
				output_cmfo_process_list.add(cur_cmfo);
			}
		}
		
		
		
		// ------------------ Process all image folders with ImageMagick ------------------
		long time_before_processing = sw.getElapsedTimeSecs();
		if (output_cmfo_process_list.size() > 0) {
			System.out.println("Processing manga scans using ImageMagick...");
		}
		int num_folders_processed = 0;
		
		// Processing order follows file names or numeric suffixes, matching the folder sort above.
		if (use_original_filenames) {
			Collections.sort(output_cmfo_process_list, CMFileObject.comp_filename_order);
		} else {
			Collections.sort(output_cmfo_process_list, CMFileObject.comp_suffix_order);
		}
		for (int i=0; i < output_cmfo_process_list.size(); i++) {
			CMFileObject cur_cmfo = output_cmfo_process_list.get(i);
			File cur_folder = cur_cmfo.getOutputFolderHandle();
			
			// Output folders that were never created, for example because the source was missing,
			// are skipped.
			if (!cur_folder.exists()) {
				continue;
			}
			
			String approx_time_remaining = "";
			if (num_folders_processed != 0) { // TODO: Base approximate time remaining by suffix number + title number instead of just # of folders processed.
				// Remaining time is the folders left, counting the current one, times the average
				// time per processed folder, measured from just before processing began; e.g. 10
				// folders, i = 4 and 4 processed in 200 seconds give 6 * 200 / 4 = 300 seconds.
				approx_time_remaining = StopWatch.formatTime(((output_cmfo_process_list.size() - i) * (sw.getElapsedTimeSecs() - time_before_processing) / num_folders_processed));
				System.out.println("  Processing folder: " + cur_folder.getName() + "... (approx " + approx_time_remaining + " remaining)");
			} else {
				System.out.println("  Processing folder: " + cur_folder.getName() + "...");
			}

			File bookmark_file = new File(cur_folder.getAbsolutePath() + File.separatorChar + cur_folder.getName() + ".manga");
			File bookmark_save_file = new File(cur_folder.getAbsolutePath() + File.separatorChar + cur_folder.getName() + ".manga_save");
			
			// Folders listed in progress.txt skip all image work but still get their archive, pdf
			// or epub made below if missing.
			boolean processed = isFolderProcessed(progress_file, cur_folder);
			if (!processed) {
				// Order matters: pages are renamed into reading order first, then preprocessed,
				// optionally split, processed, renumbered after splits, bookmarked, and only then
				// recorded as done.
				renamePages(cur_folder, page_filename_length);
				ArrayList<File> image_files = FileUtils.getImageFileList(cur_folder);
				Collections.sort(image_files);
				im.preprocessImages(image_files);
				// Check for two-page scans and split them.
				boolean performed_split = false;
				if (use_auto_split_landscape_scans) {
					boolean perform_splits_on_folder = true;
					// ids is parallel to image_files, with null for files that could not be read.
					ArrayList<ImageData> ids = ImageUtils.getImageDataOfImageFiles(image_files); // Heavy time commitment if there are lots of images
					if (auto_sense_landscape_folders) {
						int num_landscape_scans = 0;
						int num_invalid_ids = 0;
						for (int j=0; j < ids.size(); j++) {
							ImageData cur_id = ids.get(j);
							if (cur_id == null) {
								num_invalid_ids++;
							} else if (cur_id.width > cur_id.height) {
								num_landscape_scans++;
							}
						}
						double num_analyzed_ids = ids.size() - num_invalid_ids;
						// Splitting is skipped when fewer than half the readable images are wider
						// than tall; e.g. 4 landscape out of 10 readable gives 0.4, so no splits.
						// If no image was readable the folder stays eligible, but null entries are
						// never split.
						if (num_analyzed_ids > 0 && ((num_landscape_scans / num_analyzed_ids) < 0.5)) { // If less than 1/2 of the scans are landscape-mode, then don't perform splits on this folder (assume storyline is richer in portrait scans)
							perform_splits_on_folder = false;
						}
					}
					if (perform_splits_on_folder) {
						for (int j=0; j < image_files.size(); j++) {
							File cur_image = image_files.get(j);
							ImageData cur_image_id = ids.get(j);
							if (cur_image_id == null) {
								// Do nothing, INVALID IMAGE FILE
							} else {
								// Only a positive x position from isTwoPages leads to a split at
								// that position.
								int x_split_pos = ImageUtils.isTwoPages(cur_image, -1, true, allow_auto_split_color_scans, auto_split_gray_strictness, auto_split_color_strictness);
								if (x_split_pos > 0) {
									im.splitImage(cur_image, (int)cur_image_id.width, (int)cur_image_id.height, x_split_pos, auto_split_r_first, auto_split_buffer);
									performed_split = true;
									if (!auto_split_keep_unsplit_scans) {
										// The unsplit original is deleted unless the setting to
										// keep unsplit scans is on.
										cur_image.delete();
									}
								}
							}
						}
					}
				}
				if (performed_split) {
					// The list is reread because splitting changed the files in the folder.
					image_files = FileUtils.getImageFileList(cur_folder);
					Collections.sort(image_files);
				}
				for (int j=0; j < image_files.size(); j++) {
					File cur_image = image_files.get(j);
					im.processImage(cur_image);
				}
				if (performed_split) {
					// Splits change the file count, so pages are renumbered 0..n-1 again.
					renameSplitPages(cur_folder, page_filename_length);
				}
				
				if (use_kindle_bookmark) {
					image_files = FileUtils.getImageFileList(cur_folder);
					Collections.sort(image_files);
					if (image_files.size() > 0) {
						// An empty folder gets no bookmark.
						writeKindleBookmark(cur_folder, bookmark_file, bookmark_save_file, image_files.get(0));
					}
				}

				// Recorded after everything else, so a run stopped mid-folder processes that
				// folder again next time.
				addProcessedFolder(progress_file, cur_folder);
				num_folders_processed++;
				did_work = true;
			}
			
			// Archive the processed image folder if not binding.
			File archive_file = cur_cmfo.getOutputArchiveHandle();
			// Per-folder archives, pdfs and epubs are made only when not binding and only when the
			// file does not exist yet; bound volumes get theirs from bindFolders instead. The
			// archive type follows the extension of the handle.
			if (archive_file != null && !use_bind && !archive_file.exists()) {
				if (zip_ext_filter.isValid(archive_file)) {
					FileUtils.zipFolder(cur_folder, archive_file);
					did_work = true;
				} else if (rar_ext_filter.isValid(archive_file)) {
					sysrar.rarFolder(cur_folder, archive_file);
					did_work = true;
				}
			}
			
			File pdf_file = cur_cmfo.getOutputPdfHandle();
			if (pdf_file != null && !use_bind && !pdf_file.exists()) {
				if (pdf_r_to_l) {
					// The temporary reversed copy sits in the output folder and is deleted after
					// the pdf is made.
					File tmp_r_to_l_folder = new File(output_folder_file.getAbsolutePath() + File.separatorChar + cur_folder.getName() + "_TMP_R_TO_L");
					createFolderOfRToLPages(cur_folder, tmp_r_to_l_folder, page_filename_length);
					im.pdfImageFolder(tmp_r_to_l_folder, pdf_file);
					FileUtils.deleteDirectory(tmp_r_to_l_folder);
					did_work = true;
				} else {
					im.pdfImageFolder(cur_folder, pdf_file);
					did_work = true;
				}
			}
			
			File epub_file = cur_cmfo.getOutputEpubHandle();
			if (epub_file != null && !use_bind && !epub_file.exists()) {
				EpubMaker em = new EpubMaker(cur_folder.getName(), epub_file, cur_folder, page_filename_length, epub_r_to_l);
				em.makeEpub();
				did_work = true;
			}
		}
		
		
		// Every output folder that exists, processed in this run or earlier, is a candidate for
		// binding.
		ArrayList<File> folders_for_binding_list = new ArrayList<File>();
		for (int i=0; i < cmfo_list.size(); i++) {
			CMFileObject cur_cmfo = cmfo_list.get(i);
			File cur_cmfo_ofh = cur_cmfo.getOutputFolderHandle();
			if (cur_cmfo_ofh.exists()) {
				folders_for_binding_list.add(cur_cmfo_ofh);
			}
		}
		
		// Bind sizes from bind.txt must not add up to more than the available folders, e.g. [3, 2]
		// needs at least 5; otherwise binding is cancelled for this run.
		if (use_bind && !disable_binding && !use_auto_bind) {
			int total_num_binds = 0;
			for (int i=0; i < binds.size(); i++) {
				total_num_binds += binds.get(i);
			}
			if (total_num_binds > folders_for_binding_list.size()) {
				System.out.println("ERROR: Total number of binds (" + total_num_binds + ") is greater than the number of manga folders (" + cmfo_list.size() + ") in " + parent_folder_filename + ". The number of binds must be equal to or less than the number of manga folders. Please correct the bind.txt file before running again.");
				use_bind = false;
			}
		}
		
		if (use_auto_bind && !disable_binding) {
			if (!user_set_auto_bind) {
				auto_bind_size = pl.getAutoBindSize();
			}
			// Auto binding splits the folders into full binds plus one smaller remainder, e.g. 11
			// folders with size 5 give [5, 5, 1].
			int num_full = folders_for_binding_list.size() / auto_bind_size;
			int num_left_over = folders_for_binding_list.size() % auto_bind_size;
			for (int i=0; i < num_full; i++) {
				binds.add(auto_bind_size);
			}
			if (num_left_over != 0) {
				binds.add(num_left_over);
			}
		}
		ArrayList<File> bind_folders = new ArrayList<File>(); // stores the bind folders for later deletion if deleting output image folders is enabled
		if (use_bind && !disable_binding) {
			System.out.println("\nBeginning binding...");
			// A sorted copy; each bind takes folders from its front, so binds are filled in
			// chapter order.
			ArrayList<File> unbound_folders = new ArrayList<File>();
			for (int i=0; i < folders_for_binding_list.size(); i++) {
				unbound_folders.add(folders_for_binding_list.get(i));
			}
			if (use_original_filenames) {
				Collections.sort(unbound_folders);
			} else {
				Collections.sort(unbound_folders, comp_file_number_suffix_order);
			}
			for (int i=0; i < binds.size(); i++) {
				int cur_bind = binds.get(i);
				// Bind numbers start at 1, e.g. the second bind of title "Foo" with bind_prefix
				// "Vol." is "Foo_-_Vol.2".
				String bind_title = title + "_-_" + bind_prefix + Integer.toString(i+1);
				bind_title = bind_title.replaceAll(" ", "_");
				String bind_folder_filename = output_folder_filename + File.separatorChar + bind_title;
				File bind_folder = new File(bind_folder_filename);
				// An existing bind folder is deleted and rebuilt, so each run binds from fresh
				// copies.
				if (bind_folder.exists()) {
					FileUtils.deleteDirectory(bind_folder);
				}
				bind_folder.mkdir();
				ArrayList<File> folders_to_bind = new ArrayList<File>();
				for (int j=0; j < cur_bind; j++) {
					folders_to_bind.add(unbound_folders.remove(0));
				}
				System.out.println("  Binding folders:");
				for (int j=0; j < folders_to_bind.size(); j++) {
					System.out.println("    " + folders_to_bind.get(j).getName());
				}
				System.out.println("  to form " + bind_title + "...");
				bindFolders(folders_to_bind, bind_folder, output_folder_filename, im, title, use_zip, zip_extension, use_rar, rar_extension, sysrar, use_pdf, pdf_r_to_l, use_kindle_bookmark, use_comic_zeal_naming, use_epub, epub_r_to_l, page_filename_length);
				// Bind folders are kept for the optional deletion of output image folders at the
				// end.
				bind_folders.add(bind_folder);
				did_work = true;
			}
		}

		// ------------------ Make sure that unarchive and archive input image folders is not enabled if writing to output_folder ------------------
		if (output_folder_parent_temp_handle.exists()) {
			if (unarchive_input_image_archives || archive_input_image_folders) {
				System.out.println("\nAlthough you requested to unarchive input image archives and/or archive input image folders, this cannot be performed since you do not have write permission to parent_folder.");
			}
			unarchive_input_image_archives = false;
			archive_input_image_folders = false;
			System.out.println("\nDeleting parent_folder temp directory in output_folder...");
			FileUtils.deleteDirectory(output_folder_parent_temp_handle);
		}
		
		// ------------------ Delete or archive input image folders if user enables either unarchive input image archives or archive input image folders ------------------
		if (unarchive_input_image_archives) {
			// Deletes input archives whose image folder now exists under the same name: a folder
			// "Ch1" with images and "Ch1.zip" beside it means "Ch1.zip" is deleted. In single
			// folder mode the folder is the parent itself, so archives are looked for one level
			// up.
			if (single_folder_mode) {
				folderList.clear();
				folderList.add(parent_folder_file);
			} else {
				folderList = FileUtils.getFolderList(parent_folder_file);
			}
			Collections.sort(folderList);
			ArrayList<String> folderList_filenames = new ArrayList<String>();
			for (int i=0; !folderList.isEmpty() && i < folderList.size(); i++) { // Remove folderList entries with no images to prevent deleting archives in the parent dir.
				File cur_folder = folderList.get(i);
				ArrayList<File> image_files = FileUtils.getImageFileList(cur_folder);
				if (image_files.isEmpty()) {
					folderList.remove(i);
					i--;
				} else {
					folderList_filenames.add(cur_folder.getName());
				}
			}
			ArrayList<File> archiveList = null;
			if (single_folder_mode) {
				archiveList = FileUtils.getArchiveFileList(new File(parent_folder_file.getParent()));
			} else {
				archiveList = FileUtils.getArchiveFileList(parent_folder_file);
			}
			if (!archiveList.isEmpty() && !folderList.isEmpty()) {
				System.out.println("\nDeleting input image archives...");
			}
			for (int i=0; i < archiveList.size(); i++) {
				cur_file = archiveList.get(i);
				String cur_archive_filename_noext = ExtFilter.getNameWithoutExtension(cur_file);
				if (folderList_filenames.contains(cur_archive_filename_noext)) {
					cur_file.delete();
				}
			}
		} else if (archive_input_image_folders) {
			// Archives each input image folder beside itself and deletes the folder; when a zip,
			// cbz, rar or cbr with its name already exists, the folder is just deleted. A folder
			// archived as rar is deleted only if rarFolder reports success.
			if (single_folder_mode) {
				folderList.clear();
				folderList.add(parent_folder_file);
			} else {
				folderList = FileUtils.getFolderList(parent_folder_file);
			}
			Collections.sort(folderList);
			for (int i=0; !folderList.isEmpty() && i < folderList.size(); i++) { // Remove folderList entries with no images to prevent deleting empty directories.
				File cur_folder = folderList.get(i);
				ArrayList<File> image_files = FileUtils.getImageFileList(cur_folder);
				if (image_files.isEmpty()) {
					folderList.remove(i);
					i--;
				}
			}
			if (!folderList.isEmpty()) {
				System.out.println("\nArchiving input image folders, then deleting the folders...");
			}
			for (int i=0; i < folderList.size(); i++) {
				cur_file = folderList.get(i);
				File new_zip_file = new File(cur_file.getParent() + File.separatorChar + cur_file.getName() + ".zip");
				File new_cbz_file = new File(cur_file.getParent() + File.separatorChar + cur_file.getName() + ".cbz");
				File new_rar_file = new File(cur_file.getParent() + File.separatorChar + cur_file.getName() + ".rar");
				File new_cbr_file = new File(cur_file.getParent() + File.separatorChar + cur_file.getName() + ".cbr");
				File new_archive_file = new File(cur_file.getParent() + File.separatorChar + cur_file.getName() + archive_extension);
				if (new_zip_file.exists() || new_cbz_file.exists() || new_rar_file.exists() || new_cbr_file.exists()) { // An archive of this folder already exists, so only delete the folder.
					FileUtils.deleteDirectory(cur_file);
				} else if (use_zip) {
					// Zip archives get the configured archive extension, e.g. folder "Ch1" with
					// format ".cbz" gives "Ch1.cbz".
					ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new_archive_file));
					FileUtils.zipFolderRecursive(cur_file.getAbsolutePath(), cur_file.getAbsolutePath(), zos);
					zos.close();
					FileUtils.deleteDirectory(cur_file);
					did_work = true;
				} else if (use_rar) {
					boolean rar_success = sysrar.rarFolder(cur_file, new_archive_file);
					if (rar_success) {
						FileUtils.deleteDirectory(cur_file);
						did_work = true;
					}
				}
			}
		}
		
		// ------------------ Delete folders in output_folder if an archive with the same basename already exists ------------------
		if (pl.getDelOutputImageFolders()) {
			// A folder in the output is deleted only when a matching archive exists under either
			// naming style ("T~name" or "name", each as zip, cbz, rar or cbr) or the folder was
			// restored from an archive this run; otherwise no_output_archive is set for the
			// warning below.
			folderList = FileUtils.getFolderList(output_folder_file);
			Collections.sort(folderList);
			boolean printed_deleting_output_folders_message = false;
			boolean no_output_archive = false;
			StopWatch sw_del = new StopWatch();
			for (int i=0; i < folderList.size(); i++) {
				File cur_folder = folderList.get(i);
				ArrayList<File> potential_archives = new ArrayList<File>();
				potential_archives.add(new File(output_folder_filename + title + "~" + cur_folder.getName() + ".zip"));
				potential_archives.add(new File(output_folder_filename + title + "~" + cur_folder.getName() + ".cbz"));
				potential_archives.add(new File(output_folder_filename + title + "~" + cur_folder.getName() + ".rar"));
				potential_archives.add(new File(output_folder_filename + title + "~" + cur_folder.getName() + ".cbr"));
				potential_archives.add(new File(output_folder_filename + cur_folder.getName() + ".zip"));
				potential_archives.add(new File(output_folder_filename + cur_folder.getName() + ".cbz"));
				potential_archives.add(new File(output_folder_filename + cur_folder.getName() + ".rar"));
				potential_archives.add(new File(output_folder_filename + cur_folder.getName() + ".cbr"));
				boolean found_archive = false;
				for (int j=0; !found_archive && j < potential_archives.size(); j++) {
					if (potential_archives.get(j).exists()) {
						found_archive = true;
					}
				}
				if (!found_archive) { // Check if the output_image_folder was restored from an archive.
					if (restoredFromZipFolderList.contains(cur_folder)) {
						found_archive = true;
					} else if (restoredFromRarFolderList.contains(cur_folder)) {
						found_archive = true;
					}
				}
				if (found_archive) {
					if (!printed_deleting_output_folders_message) {
						System.out.println("\nDeleting output image folders...");
						printed_deleting_output_folders_message = true;
					}
					boolean deleted = FileUtils.deleteDirectory(cur_folder);
					if (!deleted) { // Try to delete the folder for up to 10 seconds.
						sw_del.reset();
						sw_del.start();
						while (!deleted && sw_del.getElapsedTimeSecs() < 10) {
							deleted = FileUtils.deleteDirectory(cur_folder);
						}
						sw_del.stop();
						
						if (!deleted) { // All else failed, sleep for 5 seconds for garbage collector to maybe kick in and try again 5 more times with 1 sec interval.
							try {
								Thread.sleep(5000);
								int attempt = 0;
								while (!deleted && attempt < 5) {
									deleted = FileUtils.deleteDirectory(cur_folder);
									Thread.sleep(1000);
									attempt++;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					// Success is judged by whether the folder still exists, not by the last return
					// value.
					if (cur_folder.exists()) {
						System.out.println("  ERROR: Failed to delete output image folder: " + cur_folder.getAbsolutePath() + "  You will have to delete this folder manually.");
					}
				} else {
					no_output_archive = true;
				}
			}
			
			// Bind folders are deleted whenever output image folders are deleted and binding ran,
			// with the same retry schedule as above.
			if (use_bind && !disable_binding) {
				if (bind_folders.size() > 0) {
					System.out.println("\nDeleting output bind image folders...");
				}
				sw_del = new StopWatch();
				for (int i=0; i < bind_folders.size(); i++) {
					File cur_bind_folder = bind_folders.get(i);
					boolean deleted = FileUtils.deleteDirectory(cur_bind_folder);
					did_work = true;
					if (!deleted) { // Try to delete the folder for up to 10 seconds.
						sw_del.reset();
						sw_del.start();
						while (!deleted && sw_del.getElapsedTimeSecs() < 10) {
							deleted = FileUtils.deleteDirectory(cur_bind_folder);
						}
						sw_del.stop();
						
						if (!deleted) { // All else failed, sleep for 5 seconds for garbage collector to maybe kick in and try again 5 more times with 1 sec interval.
							try {
								Thread.sleep(5000);
								int attempt = 0;
								while (!deleted && attempt < 5) {
									deleted = FileUtils.deleteDirectory(cur_bind_folder);
									Thread.sleep(1000);
									attempt++;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (cur_bind_folder.exists()) {
						System.out.println("  ERROR: Failed to delete output bind image folder: " + cur_bind_folder.getAbsolutePath() + "  You will have to delete this folder manually.");
					}
				}
				
				// The warning appears only when binding is on and some output folder had no
				// matching archive.
				if (no_output_archive) {
					System.out.println("\nAlthough you requested to delete output image folders, this cannot be allowed with your current settings. Check to make sure that @archive is enabled and binding (either through bind file or auto-binding) is disabled.");
				}
			}
		}
		
		sw.stop();
		
		System.out.print("\nFinished");
		// did_work stays false when nothing was extracted, copied, processed, packaged or bound,
		// which adds "(there was nothing to do)".
		if (!did_work) {
			System.out.println(" (there was nothing to do).");
		} else {
			System.out.println(".");
		}
		System.out.println("Total time: " + StopWatch.formatTime(sw.getElapsedTimeSecs()));
		System.out.println("Check folder " + output_folder_filename + " for output.");
		
	}
}
