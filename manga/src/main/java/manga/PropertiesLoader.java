/*
 * Loads program settings from a Java properties source and hands each one out through a typed
 * getter that parses the stored text every time it is called. Either constructor fills the single
 * shared Properties object once. After that, every getter looks up one of the key constants and
 * passes the raw string to the int, double or boolean helper. Nothing is checked at load time, so
 * a missing key or a badly formed number only shows up when its getter runs. printProperties calls
 * the getters in a fixed order and writes a readable summary to standard output.
 */
package manga;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader {

	/**
	 * Filled once by a constructor and only read afterwards; every getter does a fresh lookup here
	 * instead of caching parsed values.
	 */
	private Properties props;
	/**
	 * Stays null when the object is built from an InputStream, and printProperties relies on that
	 * to decide whether to print the source path.
	 */
	private File properties_file = null;

	// the keys for all properties loaded by this object
	protected final String  key_width                    = "width";
	protected final String  key_height                   = "height";
	protected final String  key_max_dpi                  = "max_dpi";
	protected final String  key_auto_trim                = "auto_trim";
	protected final String  key_trim_color               = "trim_color";
	protected final String  key_trim_fuzz                = "trim_fuzz";
	protected final String  key_trim_cancel              = "trim_cancel";
	protected final String  key_add_border               = "add_border";
	protected final String  key_add_border_color         = "add_border_color";
	protected final String  key_auto_rotate              = "auto_rotate";
	protected final String  key_color_mode               = "color_mode";
	protected final String  key_num_colors               = "num_colors";
	protected final String  key_manga_prefix             = "manga_prefix";
	protected final String  key_page_filename_length     = "page_filename_length";
	protected final String  key_auto_sense_suffix_length   = "auto_sense_suffix_length";
	protected final String  key_use_original_filenames   = "use_original_filenames";
	protected final String  key_output_base_folder       = "output_base_folder";
	protected final String  key_del_output_image_folders = "del_output_image_folders";
	protected final String  key_archive_input_image_folders = "archive_input_image_folders";
	protected final String  key_unarchive_input_image_archives = "unarchive_input_image_archives";
	protected final String  key_pdf                      = "pdf";
	protected final String  key_pdf_r_to_l               = "pdf_r_to_l";
	protected final String  key_archive                  = "archive";
	protected final String  key_archive_format           = "archive_format";
	protected final String  key_epub                     = "epub";
	protected final String  key_epub_r_to_l              = "epub_r_to_l";
	protected final String  key_auto_bind                = "auto_bind";
	protected final String  key_auto_bind_size           = "auto_bind_size";
	protected final String  key_auto_split_landscape_scans = "auto_split_landscape_scans";
	protected final String  key_auto_split_r_first       = "auto_split_r_first";
	protected final String  key_auto_split_keep_unsplit_scans = "auto_split_keep_unsplit_scans";
	protected final String  key_auto_split_buffer        = "auto_split_buffer";
	protected final String  key_auto_split_page_side_border = "auto_split_page_side_border";
	protected final String  key_allow_auto_split_color_scans = "allow_auto_split_color_scans";
	protected final String  key_auto_split_gray_strictness = "auto_split_gray_strictness";
	protected final String  key_auto_split_color_strictness = "auto_split_color_strictness";
	protected final String  key_auto_sense_landscape_folders = "auto_sense_landscape_folders";
	protected final String  key_image_format             = "image_format";
	protected final String  key_image_magick_dir         = "image_magick_dir";
	protected final String  key_unrar_handler            = "unrar_handler";
	protected final String  key_rar_handler              = "rar_handler";
	protected final String	key_kindle_bookmark          = "kindle_bookmark";
	protected final String	key_comic_zeal_naming        = "comic_zeal_naming";
	protected final String	key_adjust_contrast          = "adjust_contrast";
	protected final String	key_auto_level               = "auto_level";
	protected final String	key_despeckle                = "despeckle";


	/**
	 * Checks that the file exists before reading it, so a missing file stops the program with a
	 * hint instead of leaving an empty object behind.
	 */
	public PropertiesLoader(File n_properties_file){
		props = new Properties();
		properties_file = n_properties_file;
		if(! properties_file.exists()){
			System.out.println("ERROR: Couldn't load .properties file. Please make sure that " + properties_file.getAbsolutePath() + " exists.");
			System.out.println("You can run Canti without any options (java -jar Canti.jar) for instructions on creating a .properties file.");
			// Exits the whole JVM with status 1, so the caller never receives an instance when the
			// file does not exist.
			System.exit(1);
		}
		try{
			FileInputStream fis = new FileInputStream(properties_file);
			props.load(fis);
			fis.close();
		} catch (IOException e){
			// After a read failure the object is still constructed with whatever was loaded,
			// possibly nothing; each getter whose key is absent then gets null and throws
			// NullPointerException on trim.
			e.printStackTrace();
		}
	}

	/**
	 * Used when there is no file on disk. properties_file stays null, and the stream passed in is
	 * closed here once loaded, so the caller must not read from it again.
	 */
	public PropertiesLoader(InputStream is){
		props = new Properties();
		try{
			props.load(is);
			is.close();
		} catch (IOException e){
			e.printStackTrace();
		}
	}


	/**
	 * A value of -1 is treated by printProperties as keeping the original width; the same
	 * convention holds for height and max_dpi.
	 */
	public int getWidth(){
		return intKeyValue(props.getProperty(key_width));
	}

	public int getHeight(){
		return intKeyValue(props.getProperty(key_height));
	}

	public int getMaxDPI(){
		return intKeyValue(props.getProperty(key_max_dpi));
	}

	/**
	 * Returned untrimmed, unlike getOutputBaseFolder; Properties.load drops leading whitespace but
	 * keeps trailing spaces, so "abc " comes back with its space.
	 */
	public String getMangaPrefix(){
		return props.getProperty(key_manga_prefix);
	}

	public int getPageFilenameLength(){
		return intKeyValue(props.getProperty(key_page_filename_length));
	}

	public int getAutoSenseSuffixLength(){
		return intKeyValue(props.getProperty(key_auto_sense_suffix_length));
	}

	public boolean getUseOriginalFilenames(){
		return booleanKeyValue(props.getProperty(key_use_original_filenames));
	}

	public String getOutputBaseFolder(){
		// Trimmed because Properties.load keeps trailing whitespace, which would otherwise end up
		// inside a path; a missing key throws NullPointerException here.
		return props.getProperty(key_output_base_folder).trim();
	}

	public boolean getArchiveInputImageFolders(){
		return booleanKeyValue(props.getProperty(key_archive_input_image_folders));
	}

	public boolean getUnarchiveInputImageArchives(){
		return booleanKeyValue(props.getProperty(key_unarchive_input_image_archives));
	}

	public boolean getDelOutputImageFolders(){
		return booleanKeyValue(props.getProperty(key_del_output_image_folders));
	}

	public boolean getAutoTrim(){
		return booleanKeyValue(props.getProperty(key_auto_trim));
	}

	public String getTrimColor(){
		return props.getProperty(key_trim_color);
	}

	public int getTrimFuzz(){
		return intKeyValue(props.getProperty(key_trim_fuzz));
	}

	public double getTrimCancel(){
		// Parsed as a double, so a value such as "0.25" keeps its fraction.
		return doubleKeyValue(props.getProperty(key_trim_cancel));
	}

	public boolean getAddBorder(){
		return booleanKeyValue(props.getProperty(key_add_border));
	}

	public String getAddBorderColor(){
		return props.getProperty(key_add_border_color);
	}

	public boolean getAutoRotate(){
		return booleanKeyValue(props.getProperty(key_auto_rotate));
	}

	public String getColorMode(){
		return props.getProperty(key_color_mode);
	}

	public int getNumColors(){
		return intKeyValue(props.getProperty(key_num_colors));
	}

	public boolean getPdf(){
		return booleanKeyValue(props.getProperty(key_pdf));
	}

	public boolean getPdfRToL(){
		return booleanKeyValue(props.getProperty(key_pdf_r_to_l));
	}

	public boolean getArchive(){
		return booleanKeyValue(props.getProperty(key_archive));
	}

	public String getArchiveFormat(){
		return props.getProperty(key_archive_format);
	}

	public boolean getEpub(){
		return booleanKeyValue(props.getProperty(key_epub));
	}

	public boolean getEpubRToL(){
		return booleanKeyValue(props.getProperty(key_epub_r_to_l));
	}

	public boolean getAutoBind(){
		return booleanKeyValue(props.getProperty(key_auto_bind));
	}

	public int getAutoBindSize(){
		return intKeyValue(props.getProperty(key_auto_bind_size));
	}

	public boolean getAutoSplitLandscapeScans(){
		return booleanKeyValue(props.getProperty(key_auto_split_landscape_scans));
	}

	public boolean getAutoSplitRFirst(){
		return booleanKeyValue(props.getProperty(key_auto_split_r_first));
	}

	public boolean getAutoSplitKeepUnsplitScans(){
		return booleanKeyValue(props.getProperty(key_auto_split_keep_unsplit_scans));
	}

	public boolean getAllowAutoSplitColorScans(){
		return booleanKeyValue(props.getProperty(key_allow_auto_split_color_scans));
	}

	public double getAutoSplitGrayStrictness(){
		return doubleKeyValue(props.getProperty(key_auto_split_gray_strictness));
	}

	public double getAutoSplitColorStrictness(){
		return doubleKeyValue(props.getProperty(key_auto_split_color_strictness));
	}

	public double getAutoSplitBuffer(){
		return doubleKeyValue(props.getProperty(key_auto_split_buffer));
	}

	public boolean getAutoSplitPageSideBorder(){
		return booleanKeyValue(props.getProperty(key_auto_split_page_side_border));
	}

	public boolean getAutoSenseLandscapeFolders(){
		return booleanKeyValue(props.getProperty(key_auto_sense_landscape_folders));
	}

	public String getImageFormat(){
		return props.getProperty(key_image_format);
	}

	public String getImageMagickDir(){
		// Trimmed for the same reason as the output folder; this getter and the two handler
		// getters below throw NullPointerException when their key is absent.
		return props.getProperty(key_image_magick_dir).trim();
	}

	public String getUnrarHandler(){
		return props.getProperty(key_unrar_handler).trim();
	}

	public String getRarHandler(){
		return props.getProperty(key_rar_handler).trim();
	}

	public boolean getKindleBookmark(){
		return booleanKeyValue(props.getProperty(key_kindle_bookmark));
	}

	public boolean getComicZealNaming(){
		return booleanKeyValue(props.getProperty(key_comic_zeal_naming));
	}

	public int getAdjustContrast(){
		return intKeyValue(props.getProperty(key_adjust_contrast));
	}

	public boolean getAutoLevel(){
		return booleanKeyValue(props.getProperty(key_auto_level));
	}

	public int getDespeckle(){
		return intKeyValue(props.getProperty(key_despeckle));
	}

	/**
	 * Trims first, so " 600 " parses to 600. A null value, meaning a missing key, throws
	 * NullPointerException, and text such as "600px" throws NumberFormatException, because no
	 * fallback value exists.
	 */
	public int intKeyValue(String value){
		value = value.trim();
		return Integer.parseInt(value);
	}

	/**
	 * Same trimming and failure rules as intKeyValue, with Double.parseDouble: " 0.5" gives 0.5
	 * and "1e2" gives 100.0.
	 */
	public double doubleKeyValue(String value){
		value = value.trim();
		return Double.parseDouble(value);
	}

	/**
	 * Compares without regard to case after trimming, so "TRUE" and " True " both give true. Any
	 * other text, including "yes", "1" or an empty string, gives false; only null throws.
	 */
	public boolean booleanKeyValue(String value){
		value = value.trim();
		if(value.equalsIgnoreCase("true")){
			return true;
		} else if(value.equalsIgnoreCase("false")){
			return false;
		}
		// Unrecognized text is read the same way as "false", so a typo silently turns a setting
		// off.
		return false;
	}

	/**
	 * Every value comes from the getters, so a missing or malformed key makes this method throw at
	 * that point instead of printing a partial line.
	 */
	public void printProperties(){

		// The heading is printed only for file-based instances, since stream-based ones have no
		// path to show.
		if( properties_file != null ){
			System.out.println("\nUsing these settings stored in " + properties_file.getAbsolutePath() + ":");
		}

		int width = getWidth();
		// -1 is the marker for keeping the original size; any other value, including 0, is printed
		// as a number.
		if( width != -1 ){
			System.out.println("  width (in pixels):  " + width);
		} else {
			System.out.println("  width (in pixels):  original");
		}

		int height = getHeight();
		if( height != -1 ){
			System.out.println("  height (in pixels): " + height);
		} else {
			System.out.println("  height (in pixels): original");
		}

		int max_dpi = getMaxDPI();
		if( max_dpi != -1 ){
			System.out.println("  maximum dpi: " + max_dpi);
		} else {
			System.out.println("  maximum dpi: original");
		}

		boolean use_autotrim = getAutoTrim();
		System.out.println("  auto trim: " + use_autotrim);
		// The trim sub-settings are read only when auto trim is on, so their keys may be absent
		// while it is off without causing an exception here.
		if(use_autotrim){
			System.out.println("    trim color: " + getTrimColor());
			System.out.println("    trim fuzz: " + getTrimFuzz() + "%");
			System.out.println("    trim cancel: " + getTrimCancel());
		}

		boolean use_add_border = getAddBorder();
		System.out.println("  add border: " + use_add_border);
		if(use_add_border){
			System.out.println("    border color: " + getAddBorderColor());
		}

		System.out.println("  auto rotate: " + getAutoRotate());

		System.out.println("  color mode: " + getColorMode());
		int num_colors = getNumColors();
		// -1 marks no color reduction and prints as "full"; for contrast and despeckle below, 0 is
		// the marker instead.
		if( num_colors!= -1 ){
			System.out.println("  num colors: " + num_colors);
		} else {
			System.out.println("  num colors: full");
		}

		int adjust_contrast = getAdjustContrast();
		if( adjust_contrast != 0 ){
			System.out.println("  adjust contrast: " + adjust_contrast);
		} else {
			System.out.println("  adjust contrast: disabled");
		}

		System.out.println("  auto level: " + getAutoLevel());

		// Read here but printed only after despeckle, so a malformed pdf value throws before the
		// contrast-related lines finish printing.
		boolean use_pdf = getPdf();
		
		int despeckle = getDespeckle();
		if( despeckle != 0 ){
			System.out.println("  despeckle: " + despeckle);
		} else {
			System.out.println("  despeckle: disabled");
		}
		
		System.out.println("  pdf chapters: " + use_pdf);
		// The page direction is looked up only when PDF output is on; the archive, epub and
		// auto-bind blocks below follow the same rule for their sub-settings.
		if(use_pdf){
			System.out.println("    pdf r to l: " + getPdfRToL());
		}

		boolean use_archive = getArchive();
		System.out.println("  archive chapters: " + use_archive);
		if(use_archive){
			System.out.println("    archive format: " + getArchiveFormat());
		}

		boolean use_epub = getEpub();
		System.out.println("  epub chapters: " + use_epub);
		if(use_epub){
			System.out.println("    epub r to l: " + getEpubRToL());
		}

		boolean use_auto_bind = getAutoBind();
		System.out.println("  auto bind: " + use_auto_bind);
		if(use_auto_bind){
			System.out.println("    auto bind size: " + getAutoBindSize());
		}

		boolean use_auto_split_landscape_scans = getAutoSplitLandscapeScans();
		System.out.println("  auto split landscape scans: " + use_auto_split_landscape_scans);
		// All eight split-related keys are read only inside this branch, so they can be missing
		// when landscape splitting is off.
		if(use_auto_split_landscape_scans){
			System.out.println("    split right page first: " + getAutoSplitRFirst());
			System.out.println("    keep unsplit scans: " + getAutoSplitKeepUnsplitScans());
			System.out.println("    allow auto split color scans: " + getAllowAutoSplitColorScans());
			System.out.println("    auto split gray strictness: " + getAutoSplitGrayStrictness());
			System.out.println("    auto split color strictness: " + getAutoSplitColorStrictness());
			System.out.println("    auto split buffer: " + getAutoSplitBuffer());
			System.out.println("    page side border: " + getAutoSplitPageSideBorder());
			System.out.println("    auto sense landscape folders: " + getAutoSenseLandscapeFolders());
		}

		boolean use_original_filenames = getUseOriginalFilenames();
		// The prefix is shown only when generated names are used, because original filenames make
		// it irrelevant.
		if(! use_original_filenames){
			System.out.println("  manga prefix: " + getMangaPrefix());
		}
		// This value is read whether or not original filenames are used, so its key must always be
		// present and numeric. It is printed only when it is greater than 0 and original filenames
		// are off.
		int auto_sense_suffix_length = getAutoSenseSuffixLength();
		if( ! use_original_filenames && auto_sense_suffix_length > 0){
			System.out.println("  auto sense suffix length: " + auto_sense_suffix_length);
		}
		System.out.println("  use original filenames: " + use_original_filenames);

		boolean unarchive_input_image_archives = getUnarchiveInputImageArchives();
		// Only one of the two archive settings is printed: when unarchiving input is on, the
		// archive-input-folders value is never read.
		if(unarchive_input_image_archives){
			System.out.println("  unarchive input image archives: " + unarchive_input_image_archives);
		} else {
			System.out.println("  archive input image folders: " + getArchiveInputImageFolders());
		}
		System.out.println("  delete output image folders: " + getDelOutputImageFolders());

		System.out.println("  image format: " + getImageFormat());

		System.out.println("  kindle bookmark: " + getKindleBookmark());

		System.out.println("  comic zeal naming: " + getComicZealNaming());

		System.out.println("  ImageMagick home directory: " + getImageMagickDir());
		System.out.println("  unrar handler: " + getUnrarHandler());
		System.out.println("  rar handler: " + getRarHandler());

		// Ends the summary with a blank line to separate it from any output that follows.
		System.out.println("");
	}

}
