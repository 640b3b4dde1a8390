/*
 * Decides whether files belong to a media category by comparing each file's final extension,
 * period included, against a list chosen at construction from one of the TYPE_ constants or
 * supplied by the caller. isValid lowercases the extension before looking it up.
 * getFilesOfTypeFromList applies the File check to each list entry and keeps the matches in order.
 * The static helpers split a file name at its last period.
 */
package common.utils;

import java.io.File;
import java.util.ArrayList;

public class ExtFilter {
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_ZIP = "zip";
	public static final String TYPE_RAR = "rar";
	public static final String TYPE_ARCHIVE = "archive";
	public static final String TYPE_PDF = "pdf";
	public static final String TYPE_EBOOK = "ebook";
	public static final String TYPE_EXE = "exe";
	
	/**
	 * Each built-in extension is stored lowercase with its leading period, because isValid
	 * lowercases the candidate and compares it whole, so ".MKV" taken from a name matches ".mkv"
	 * here.
	 */
	private static String[] video_filter_ext = { 
		".3g2", ".3gp", ".3gp2", ".3gpp", ".3mm", ".amv", ".as", ".asx", ".avb", 
		".avi", ".avs", ".bin", ".bsf", ".dat", ".divx", ".dv", ".dvx", ".flv", 
		".hkm", ".m1pg", ".m1v", ".m21", ".m21", ".m2", ".m2t", ".m2ts", 
		".m2v", ".m4e", ".m4u", ".m4v", ".mgv", ".mj2", ".mjp", ".mjpg", 
		".mkv", ".mov", ".movie", ".mp21", ".mp21", ".mp2v", ".mp4", ".mp4v", 
		".mpe", ".mpeg", ".mp", ".mpg2", ".mpv2", ".mqv", ".mts", ".ogm", 
		".ogv", ".pmf", ".qt", ".rec", ".rm", ".rmvb", ".rts", ".rv", ".swf", 
		".tivo", ".vc1", ".vid", ".wmv", ".xvid"
	};
	
	private static String[] image_filter_ext = { 
		".ai", ".bmp", ".dxf", ".emf", ".emz", ".eps", ".exif", ".fig", ".fxg", 
		".gif", ".icon", ".j", ".j2c", ".j2k", ".jng", ".jp2", ".jpc", ".jpe", 
		".jpeg", ".jpf", ".jpg", ".jpw", ".jpx", ".jtf", ".pbm", ".pct", ".pcx", 
		".pgm", ".pic", ".png", ".pnt", ".ppm", ".ps", ".psb", ".psd", ".qif", 
		".qti", ".qtif", ".raw", ".rgb", ".rif", ".thm", ".thumb", ".tif", 
		".tiff"
	};
	
	private static String[] zip_filter_ext = { ".zip", ".cbz" };
	private static String[] rar_filter_ext = { ".rar", ".cbr" };
	private static String[] pdf_filter_ext = { ".pdf" };
	private static String[] ebook_filter_ext = { ".epub" };
	private static String[] exe_filter_ext = { ".exe" };
	
	private ArrayList<String> filter = new ArrayList<String>();
	
	/**
	 * Copies the list for the named type; "archive" merges the zip and rar lists, so it accepts
	 * .zip, .cbz, .rar and .cbr. A name matching no constant leaves filter null.
	 */
	public ExtFilter(String type) {
		if (type.equals(TYPE_VIDEO)) {
			for (int i = 0; i < video_filter_ext.length; i++)
				filter.add(video_filter_ext[i]);
		} else if (type.equals(TYPE_IMAGE)) {
			for (int i = 0; i < image_filter_ext.length; i++)
				filter.add(image_filter_ext[i]);
		} else if (type.equals(TYPE_ZIP)) {
			for (int i = 0; i < zip_filter_ext.length; i++)
				filter.add(zip_filter_ext[i]);
		} else if (type.equals(TYPE_RAR)) {
			for (int i = 0; i < rar_filter_ext.length; i++)
				filter.add(rar_filter_ext[i]);
		} else if (type.equals(TYPE_ARCHIVE)) {
			for (int i = 0; i < zip_filter_ext.length; i++)
				filter.add(zip_filter_ext[i]);
			for (int i = 0; i < rar_filter_ext.length; i++)
				filter.add(rar_filter_ext[i]);
		} else if (type.equals(TYPE_PDF)) {
			for (int i = 0; i < pdf_filter_ext.length; i++)
				filter.add(pdf_filter_ext[i]);
		} else if (type.equals(TYPE_EBOOK)) {
			for (int i = 0; i < ebook_filter_ext.length; i++)
				filter.add(ebook_filter_ext[i]);
		} else if (type.equals(TYPE_EXE)) {
			for (int i = 0; i < exe_filter_ext.length; i++)
				filter.add(exe_filter_ext[i]);
		} else {
			filter = null;
		}
	}
	
	/**
	 * The caller's entries are copied unchanged, so only lowercase entries with the leading period
	 * can match, since isValid lowercases what it compares.
	 */
	public ExtFilter(ArrayList<String> extensions) {
		for (int i = 0; i < extensions.size(); i++)
			filter.add(extensions.get(i));
	}
	
	public boolean isValid(String extension) {
		if (extension == null) return false;
		return filter.contains(extension.toLowerCase());
	}
	
	public boolean isValid(File fh) {
		// Directories are rejected before their names are looked at, so a folder named "Vol.cbz"
		// does not count.
		if (fh.isDirectory()) return false;
		
		String fh_ext = getExtension(fh);
		return isValid(fh_ext);
	}
	
	public ArrayList<File> getFilesOfTypeFromList(ArrayList<File> file_list) {
		if (file_list == null || file_list.isEmpty()) return new ArrayList<File>();
		
		ArrayList<File> type_file_list = new ArrayList<File>();
		for (int i = 0; i < file_list.size(); i++) {
			File cur_file = file_list.get(i);
			
			if (isValid(cur_file)) type_file_list.add(cur_file);
		}
		
		return type_file_list;
	}
	
	/**
	 * Returns the text from the last period to the end, keeping the period and the case:
	 * "ch01.v2.CBZ" gives ".CBZ". A name with no period, or ending in a period, gives null;
	 * ".hidden" gives the whole name.
	 */
	public static String getExtension(File fh) {
		String fh_name = fh.getName();
		
		int last_period_index = fh_name.lastIndexOf('.');
		if (last_period_index == -1) return null;
		else if (last_period_index == fh_name.length() - 1) return null;
		return fh_name.substring(last_period_index);
	}
	
	public static String getNameWithoutExtension(File fh) {
		String fh_name = fh.getName();
		String extension = getExtension(fh);
		
		if (extension == null || extension.isEmpty()) return fh_name;
		// Cuts the extension's length off the end, so "ch01.v2.cbz" becomes "ch01.v2" and
		// ".hidden" becomes an empty string.
		return fh_name.substring(0, fh_name.length() - extension.length());
	}
}
