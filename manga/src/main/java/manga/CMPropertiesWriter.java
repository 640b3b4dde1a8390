/*
 * Builds a starter .properties file for one target reading device. writePropertiesFile maps the
 * device name to a bundled default profile under /manga/props/ and reads that profile's settings
 * through PropertiesLoader. It then works out the ImageMagick folder from the operating system,
 * searching Program Files folders on Windows drives, and takes the rar and unrar commands from
 * SystemRar. Every setting is written as "key = value" lines in six sections, each preceded by
 * text copied from a bundled key descriptor resource. getSupportedDevices returns the names that
 * this device mapping accepts.
 */
package manga;

import common.utils.FileUtils;
import common.utils.JarUtils;
import common.utils.SystemRar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

/**
 * Holds only static members, so the two public methods share nothing but the constant names and
 * resource paths declared below.
 */
public class CMPropertiesWriter {
	//must maintain one for each generic device type supported
	// and also one for each model of device that you need to specify a custom setup for.
	//so for kindle, there should be valid values for "kdx" but NOT for "kindle" (since the later is too generic)
	private static final String DEVICE_VALUE_DEFAULT = "default";
	/**
	 * kdx and k2 have their own profile files; k3 has none and is served by the k2 file.
	 */
	private static final String DEVICE_VALUE_KDX = "kdx";
	private static final String DEVICE_VALUE_K2 = "k2";
	private static final String DEVICE_VALUE_K3 = "k3";
	
	private static final String DEVICE_VALUE_IPAD = "ipad";
	private static final String DEVICE_VALUE_NOOK = "nook";
	
	/**
	 * Of the six Sony names, only prs-900, prs-600 and prs-300 have profile files; prs-700,
	 * prs-505 and prs-500 are written from the prs-600 profile.
	 */
	private static final String DEVICE_VALUE_PRS_900 = "prs-900";
	private static final String DEVICE_VALUE_PRS_700 = "prs-700";
	private static final String DEVICE_VALUE_PRS_600 = "prs-600";
	private static final String DEVICE_VALUE_PRS_505 = "prs-505";
	private static final String DEVICE_VALUE_PRS_500 = "prs-500";
	private static final String DEVICE_VALUE_PRS_300 = "prs-300";
	
	/**
	 * dr800 has no file of its own and uses the iliad profile; the other four names here each have
	 * one.
	 */
	private static final String DEVICE_VALUE_ILIAD = "iliad";
	private static final String DEVICE_VALUE_DR800 = "dr800";
	private static final String DEVICE_VALUE_DR1000 = "dr1000";
	private static final String DEVICE_VALUE_JB = "jb";
	private static final String DEVICE_VALUE_JBL = "jbl";
	
	//these files match up with those found in the props folder
	private static String default_loc = "/manga/props/";
	/**
	 * Each name is joined to default_loc, e.g. default_loc + default_kdx_filename gives
	 * /manga/props/props_kdx.properties. The leading slash makes getResourceAsStream resolve from
	 * the classpath root rather than from this class's package.
	 */
	private static String default_filename = "props_default.properties";
	private static String default_kdx_filename = "props_kdx.properties";
	private static String default_k2_filename = "props_k2.properties";
	private static String default_ipad_filename = "props_ipad.properties";
	private static String default_nook_filename = "props_nook.properties";
	private static String default_prs_900_filename = "props_prs-900.properties";
	private static String default_prs_600_filename = "props_prs-600.properties";
	private static String default_prs_300_filename = "props_prs-300.properties";
	private static String default_iliad_filename = "props_iliad.properties";
	private static String default_dr1000_filename = "props_dr1000.properties";
	private static String default_jb_filename = "props_jb.properties";
	private static String default_jbl_filename = "props_jbl.properties";
	
	//these files are also found in the props folder
	private static String key_descriptors_imagemagick_filename = "key_descriptors_imagemagick.txt";
	/**
	 * Each descriptor file is copied line by line, unchanged, ahead of its group of settings, so
	 * its text lands verbatim in the output and is read as .properties content.
	 */
	private static String key_descriptors_canti_filename = "key_descriptors_canti.txt";
	private static String key_descriptors_kindle_filename = "key_descriptors_kindle.txt";
	private static String key_descriptors_ipad_filename = "key_descriptors_ipad.txt";
	private static String key_descriptors_helpers_filename = "key_descriptors_helpers.txt";
	private static String key_descriptors_advanced_filename = "key_descriptors_advanced.txt";
	
	
	//location can be null, and then it gets written to the current directory
	public static void writePropertiesFile(File properties_file, String device) {
		String default_props_filename = null;
		// A null target becomes Canti.properties, resolved against the process working directory.
		if (properties_file == null) {
			//use current directory
			properties_file = new File("Canti.properties");
		}
		// Each branch picks one bundled profile, and several names share a file: for example, k3
		// reads props_k2.properties and dr800 reads props_iliad.properties.
		if (device.equalsIgnoreCase(DEVICE_VALUE_DEFAULT)) {
			device = DEVICE_VALUE_DEFAULT;
			default_props_filename = default_loc + default_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_KDX)) {
			device = DEVICE_VALUE_KDX;
			default_props_filename = default_loc + default_kdx_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_K2)) {
			device = DEVICE_VALUE_K2;
			default_props_filename = default_loc + default_k2_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_K3)) {
			device = DEVICE_VALUE_K2;
			default_props_filename = default_loc + default_k2_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_IPAD)) {
			device = DEVICE_VALUE_IPAD;
			default_props_filename = default_loc + default_ipad_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_NOOK)) {
			device = DEVICE_VALUE_NOOK;
			default_props_filename = default_loc + default_nook_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_PRS_900)) {
			device = DEVICE_VALUE_PRS_900;
			default_props_filename = default_loc + default_prs_900_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_PRS_600)) {
			device = DEVICE_VALUE_PRS_600;
			default_props_filename = default_loc + default_prs_600_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_PRS_700)) {
			device = DEVICE_VALUE_PRS_700;
			default_props_filename = default_loc + default_prs_600_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_PRS_505)) {
			device = DEVICE_VALUE_PRS_505;
			default_props_filename = default_loc + default_prs_600_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_PRS_500)) {
			device = DEVICE_VALUE_PRS_500;
			default_props_filename = default_loc + default_prs_600_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_PRS_300)) {
			device = DEVICE_VALUE_PRS_300;
			default_props_filename = default_loc + default_prs_300_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_ILIAD)) {
			device = DEVICE_VALUE_ILIAD;
			default_props_filename = default_loc + default_iliad_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_DR800)) {
			device = DEVICE_VALUE_DR800;
			default_props_filename = default_loc + default_iliad_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_DR1000)) {
			device = DEVICE_VALUE_DR1000;
			default_props_filename = default_loc + default_dr1000_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_JB)) {
			device = DEVICE_VALUE_JB;
			default_props_filename = default_loc + default_jb_filename;
		} else if (device.equalsIgnoreCase(DEVICE_VALUE_JBL)) {
			device = DEVICE_VALUE_JBL;
			default_props_filename = default_loc + default_jbl_filename;
		} else {
			// An unknown name is not rejected. After the message the generic default profile is
			// used, so "xyz" yields the same file as "default".
			System.out.println("  ERROR: Invalid -device value: "+device+". Creating a default .properties file.");
			
			device = DEVICE_VALUE_DEFAULT;
			default_props_filename = default_loc + default_filename;
		}
		// All device-specific numbers come from this one profile. The locals below copy each
		// setting so that it can be written later in a different order from the one it is read in;
		// for example, adjust_contrast is read here but written last, in the advanced section.
		InputStream is = CMPropertiesWriter.class.getResourceAsStream(default_props_filename);
		PropertiesLoader pl = new PropertiesLoader(is);
		
		int width = pl.getWidth();
		int height = pl.getHeight();
		int max_dpi = pl.getMaxDPI();
		boolean auto_trim = pl.getAutoTrim();
		String trim_color = pl.getTrimColor();
		int trim_fuzz = pl.getTrimFuzz();
		double trim_cancel = pl.getTrimCancel();
		boolean add_border = pl.getAddBorder();
		String add_border_color = pl.getAddBorderColor();
		boolean auto_rotate = pl.getAutoRotate();
		String color_mode = pl.getColorMode();
		int num_colors = pl.getNumColors();
		int adjust_contrast = pl.getAdjustContrast();
		boolean auto_level = pl.getAutoLevel();
		int despeckle = pl.getDespeckle();
		String image_format = pl.getImageFormat();
		boolean pdf = pl.getPdf();
		boolean pdf_r_to_l = pl.getPdfRToL();
		boolean archive = pl.getArchive();
		String archive_format = pl.getArchiveFormat();
		boolean epub = pl.getEpub();
		boolean epub_r_to_l = pl.getEpubRToL();
		boolean auto_bind = pl.getAutoBind();
		boolean auto_split_landscape_scans = pl.getAutoSplitLandscapeScans();
		boolean auto_split_r_first = pl.getAutoSplitRFirst();
		boolean auto_split_keep_unsplit_scans = pl.getAutoSplitKeepUnsplitScans();
		boolean allow_auto_split_color_scans = pl.getAllowAutoSplitColorScans();
		double auto_split_gray_strictness = pl.getAutoSplitGrayStrictness();
		double auto_split_color_strictness = pl.getAutoSplitColorStrictness();
		double auto_split_buffer = pl.getAutoSplitBuffer();
		boolean auto_split_page_side_border = pl.getAutoSplitPageSideBorder();
		boolean auto_sense_landscape_folders = pl.getAutoSenseLandscapeFolders();
		int auto_bind_size = pl.getAutoBindSize();
		String manga_prefix = pl.getMangaPrefix();
		int page_filename_length = pl.getPageFilenameLength();
		int auto_sense_suffix_length = pl.getAutoSenseSuffixLength();
		boolean use_original_filenames = pl.getUseOriginalFilenames();
		String output_base_folder = pl.getOutputBaseFolder();
		boolean archive_input_image_folders = pl.getArchiveInputImageFolders();
		boolean unarchive_input_image_archives = pl.getUnarchiveInputImageArchives();
		boolean del_output_image_folders = pl.getDelOutputImageFolders();
		boolean kindle_bookmark = pl.getKindleBookmark();
		boolean comic_zeal_naming = pl.getComicZealNaming();
		// Stays empty when the Windows search finds nothing, and is then written as a key with no
		// value.
		String image_magick_dir = "";
		String os_name = System.getProperty("os.name");
		String os_name_lowercase = os_name.toLowerCase();
		// Each branch is a substring test on the lowercased os.name, and the first branch that
		// matches wins, so the unix/linux test takes precedence over the mac and win tests.
		if (os_name_lowercase.contains("nux") || os_name_lowercase.contains("nix")) {
			System.out.println("  Detected that you are running a unix or linux os. Setting ImageMagick install directory to: /usr/bin/");
			///usr/bin/ - the home folder of linux imagemagick
			image_magick_dir = "/usr/bin/";
		} else if (os_name_lowercase.contains("mac")) {
			System.out.println("  Detected that you are running a mac os. Setting ImageMagick install directory to: /opt/local/bin/");
			///opt/local/bin/ the home folder of mac imagemagick
			image_magick_dir = "/opt/local/bin/";
		} else if (os_name_lowercase.contains("win")) {
			System.out.println("  Detected that you are running a windows os. Searching for ImageMagick install directory...");
			boolean found = false;
			// Walks the filesystem roots in the order File.listRoots returns them and stops after
			// the first root that yields a match.
			List<File> roots = Arrays.asList(File.listRoots());
			File cur_root;
			char cur_drive_letter;
			for (int i=0; found==false && i<roots.size(); i++) {
				cur_root = roots.get(i);
				// Searches only roots whose system type description contains "local", in any case;
				// every other root is skipped.
				if (FileSystemView.getFileSystemView().getSystemTypeDescription(cur_root).toLowerCase().contains("local")) {
					// The drive letter is the first character of the root path, e.g. 'C' from
					// "C:\", and is used to build "C:\Program Files\".
					cur_drive_letter = cur_root.getAbsolutePath().charAt(0);
					//follow default install directory of imagemagick install.exe
					File program_files_folder = new File(cur_drive_letter+":\\Program Files\\");
					if (program_files_folder.exists()) {
						ArrayList<File> program_files_folder_subfolders = FileUtils.getFolderList(program_files_folder);
						File cur_folder;
						// Sorting by path puts the folders in name order. The inner loop does not
						// stop on a match, so the last ImageMagick folder in that order is kept:
						// with ImageMagick-A and ImageMagick-B present, ImageMagick-B is chosen.
						Collections.sort(program_files_folder_subfolders);
						
						if (program_files_folder_subfolders != null) {
							for (int j=0; j<program_files_folder_subfolders.size(); j++) {
								cur_folder = program_files_folder_subfolders.get(j);
								// indexOf == 0 means the folder name starts with "ImageMagick",
								// compared case-sensitively.
								if (cur_folder.getName().indexOf("ImageMagick") == 0) {
									//we found the imagemagick installation folder
									//choose this dir
									image_magick_dir = cur_folder.getAbsolutePath();
									// Adds a trailing separator so the value ends like the
									// /usr/bin/ and /opt/local/bin/ choices, e.g. C:\Program
									// Files\ImageMagick-B becomes C:\Program Files\ImageMagick-B\.
									if (image_magick_dir.charAt(image_magick_dir.length()-1) != File.separatorChar) {
										image_magick_dir += File.separatorChar;
									}
									found = true;
								}
							}
						}
					}
				}
			}
			if (found == false) {
				System.out.println("  ERROR: Unable to find ImageMagick install directory. You will have to manually specify this value within the .properties file before you can process manga.");
			} else { //found
				char cur_char;
				// Doubles every backslash, because a single backslash starts an escape in
				// .properties syntax; e.g. C:\Program Files\ImageMagick-B\ is written as
				// C:\\Program Files\\ImageMagick-B\\.
				for (int i=0; i<image_magick_dir.length(); i++) {
					cur_char = image_magick_dir.charAt(i);
					if (cur_char == '\\') {
						//replace the \ with \\
						image_magick_dir = image_magick_dir.substring(0, i) + "\\\\" + image_magick_dir.substring((i+1));
						// Each replacement makes the string one character longer, so i is moved
						// past the inserted backslash. Without this step the loop would meet that
						// backslash next and keep doubling it without end.
						i++;
					}
				}
				
				System.out.println("  Found ImageMagick install directory: "+image_magick_dir);
			}
		} else {
			// Any os.name not matched above falls back to the Linux path, and the user is asked to
			// change it by hand.
			System.out.println("  ERROR: Unable to determine your operating system. Defaulting ImageMagick install directory to: /usr/bin/. Please manually change this to the correct value before processing manga.");
			///usr/bin/ - the home folder of generic linux imagemagick
			image_magick_dir = "/usr/bin/";
		}
		
		// The rar and unrar commands come from SystemRar and are written unchanged into the
		// helpers section.
		SystemRar sysrar = new SystemRar();
		String unrar_handler = sysrar.getUnrarExe();
		String rar_handler = sysrar.getRarExe();
		
		try {
			ArrayList<String> lines = null;
			// Any existing file is removed first, so old content never mixes with the new output.
			if (properties_file.exists()) {
				properties_file.delete();
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(properties_file));
			
			// Header lines start with #, so a .properties reader treats them as comments. The
			// version comes from ConvertManga.PROGRAM_VERSION.
			bw.write("# @author Sam Example\n");
			bw.write("# @version " + ConvertManga.PROGRAM_VERSION + "\n");
			bw.write("\n");
			
			// Each of the six sections is written the same way: copy the descriptor text, write
			// its keys as "key = value", then add two blank lines. Values are joined by string
			// concatenation, so booleans appear as true or false and doubles in Java's decimal
			// form, e.g. 0.5.
			InputStream key_descriptors_imagemagick_is = CMPropertiesWriter.class.getResourceAsStream(default_loc + key_descriptors_imagemagick_filename);
			lines = JarUtils.readTextFromJarFile(key_descriptors_imagemagick_is);
			for (int i=0; i<lines.size(); i++) {
				bw.write(lines.get(i)+"\n");
			}
			key_descriptors_imagemagick_is.close();
			bw.write("width" + " = " + width + "\n");
			bw.write("height" + " = " + height + "\n");
			bw.write("max_dpi" + " = " + max_dpi + "\n");
			bw.write("auto_trim" + " = " + auto_trim + "\n");
			bw.write("trim_color" + " = " + trim_color + "\n");
			bw.write("trim_fuzz" + " = " + trim_fuzz + "\n");
			bw.write("trim_cancel" + " = " + trim_cancel + "\n");
			bw.write("add_border" + " = " + add_border + "\n");
			bw.write("add_border_color" + " = " + add_border_color + "\n");
			bw.write("auto_rotate" + " = " + auto_rotate + "\n");
			bw.write("color_mode" + " = " + color_mode + "\n");
			bw.write("num_colors" + " = " + num_colors + "\n");
			bw.write("image_format" + " = " + image_format + "\n");
			
			bw.write("\n\n");
			
			InputStream key_descriptors_canti_is = CMPropertiesWriter.class.getResourceAsStream(default_loc + key_descriptors_canti_filename);
			lines = JarUtils.readTextFromJarFile(key_descriptors_canti_is);
			for (int i=0; i<lines.size(); i++) {
				bw.write(lines.get(i)+"\n");
			}
			key_descriptors_canti_is.close();
			bw.write("pdf" + " = " + pdf + "\n");
			bw.write("pdf_r_to_l" + " = " + pdf_r_to_l + "\n");
			bw.write("archive" + " = " + archive + "\n");
			bw.write("archive_format" + " = " + archive_format + "\n");
			bw.write("epub" + " = " + epub + "\n");
			bw.write("epub_r_to_l" + " = " + epub_r_to_l + "\n");
			bw.write("auto_bind" + " = " + auto_bind + "\n");
			bw.write("auto_bind_size" + " = " + auto_bind_size + "\n");
			bw.write("auto_split_landscape_scans" + " = " + auto_split_landscape_scans + "\n");
			bw.write("auto_split_r_first" + " = " + auto_split_r_first + "\n");
			bw.write("auto_split_keep_unsplit_scans" + " = " + auto_split_keep_unsplit_scans + "\n");
			bw.write("allow_auto_split_color_scans" + " = " + allow_auto_split_color_scans + "\n");
			bw.write("auto_split_gray_strictness" + " = " + auto_split_gray_strictness + "\n");
			bw.write("auto_split_color_strictness" + " = " + auto_split_color_strictness + "\n");
			bw.write("auto_split_buffer" + " = " + auto_split_buffer + "\n");
			bw.write("auto_split_page_side_border" + " = " + auto_split_page_side_border + "\n");
			bw.write("auto_sense_landscape_folders" + " = " + auto_sense_landscape_folders + "\n");
			bw.write("manga_prefix" + " = " + manga_prefix + "\n");
			bw.write("page_filename_length" + " = " + page_filename_length + "\n");
			bw.write("auto_sense_suffix_length" + " = " + auto_sense_suffix_length + "\n");
			bw.write("use_original_filenames" + " = " + use_original_filenames + "\n");
			bw.write("output_base_folder" + " = " + output_base_folder + "\n");
			bw.write("archive_input_image_folders" + " = " + archive_input_image_folders + "\n");
			bw.write("unarchive_input_image_archives" + " = " + unarchive_input_image_archives + "\n");
			bw.write("del_output_image_folders" + " = " + del_output_image_folders + "\n");
			
			bw.write("\n\n");
			
			InputStream key_descriptors_kindle_is = CMPropertiesWriter.class.getResourceAsStream(default_loc + key_descriptors_kindle_filename);
			lines = JarUtils.readTextFromJarFile(key_descriptors_kindle_is);
			for (int i=0; i<lines.size(); i++) {
				bw.write(lines.get(i)+"\n");
			}
			key_descriptors_kindle_is.close();
			bw.write("kindle_bookmark" + " = " + kindle_bookmark + "\n");
			
			bw.write("\n\n");
			
			InputStream key_descriptors_ipad_is = CMPropertiesWriter.class.getResourceAsStream(default_loc + key_descriptors_ipad_filename);
			lines = JarUtils.readTextFromJarFile(key_descriptors_ipad_is);
			for (int i=0; i<lines.size(); i++) {
				bw.write(lines.get(i)+"\n");
			}
			key_descriptors_ipad_is.close();
			bw.write("comic_zeal_naming" + " = " + comic_zeal_naming + "\n");
			
			bw.write("\n\n");
			
			InputStream key_descriptors_helpers_is = CMPropertiesWriter.class.getResourceAsStream(default_loc + key_descriptors_helpers_filename);
			lines = JarUtils.readTextFromJarFile(key_descriptors_helpers_is);
			for (int i=0; i<lines.size(); i++) {
				bw.write(lines.get(i)+"\n");
			}
			key_descriptors_helpers_is.close();
			// This helpers section is the only one whose values are computed in this method rather
			// than taken from the profile.
			bw.write("image_magick_dir" + " = " + image_magick_dir + "\n");
			bw.write("unrar_handler" + " = " + unrar_handler + "\n");
			bw.write("rar_handler" + " = " + rar_handler + "\n");
			
			bw.write("\n\n");
			
			InputStream key_descriptors_advanced_is = CMPropertiesWriter.class.getResourceAsStream(default_loc + key_descriptors_advanced_filename);
			lines = JarUtils.readTextFromJarFile(key_descriptors_advanced_is);
			for (int i=0; i<lines.size(); i++) {
				bw.write(lines.get(i)+"\n");
			}
			key_descriptors_advanced_is.close();
			bw.write("adjust_contrast" + " = " + adjust_contrast + "\n");
			bw.write("auto_level" + " = " + auto_level + "\n");
			bw.write("despeckle" + " = " + despeckle + "\n");
			
			bw.close();
		} catch (IOException e) {
			// Any IOException, whether from writing or from closing a descriptor stream, skips the
			// remaining sections and ends here; nothing is rethrown.
			e.printStackTrace();
			// A partly written file is removed, so the caller finds no .properties file.
			properties_file.delete();
		}
	}
	
	/**
	 * Returns the accepted names as one comma-separated string in declaration order. It names the
	 * same 17 values that writePropertiesFile tests, including k3, prs-700 and dr800, which reuse
	 * other profiles, so a new device must be added in both places.
	 */
	public static String getSupportedDevices() {
		return DEVICE_VALUE_DEFAULT + ", "
			+ DEVICE_VALUE_KDX + ", "
			+ DEVICE_VALUE_K2 + ", "
			+ DEVICE_VALUE_K3 + ", "
			+ DEVICE_VALUE_IPAD + ", "
			+ DEVICE_VALUE_NOOK + ", "
			
			+ DEVICE_VALUE_PRS_900 + ", "
			+ DEVICE_VALUE_PRS_700 + ", "
			+ DEVICE_VALUE_PRS_600 + ", "
			+ DEVICE_VALUE_PRS_505 + ", "
			+ DEVICE_VALUE_PRS_500 + ", "
			+ DEVICE_VALUE_PRS_300 + ", "
			
			+ DEVICE_VALUE_ILIAD + ", "
			+ DEVICE_VALUE_DR800 + ", "
			+ DEVICE_VALUE_DR1000 + ", "
			+ DEVICE_VALUE_JB + ", "
			+ DEVICE_VALUE_JBL;
	}
}
