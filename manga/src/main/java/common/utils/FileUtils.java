package common.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers for listing, copying, deleting, reading, writing and zipping files. Lists are
 * never null: a missing folder or a plain file gives an empty list.
 */
public class FileUtils {
	private static ExtFilter image_ext_filter = new ExtFilter(ExtFilter.TYPE_IMAGE);
	private static ExtFilter zip_ext_filter = new ExtFilter(ExtFilter.TYPE_ZIP);
	private static ExtFilter rar_ext_filter = new ExtFilter(ExtFilter.TYPE_RAR);
	private static ExtFilter pdf_ext_filter = new ExtFilter(ExtFilter.TYPE_PDF);
	private static ExtFilter archive_ext_filter = new ExtFilter(ExtFilter.TYPE_ARCHIVE);

	/**
	 * The folders directly inside folder.
	 */
	public static ArrayList<File> getFolderList(File folder) {
		ArrayList<File> folder_list = new ArrayList<File>();
		File[] children = folder.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) folder_list.add(children[i]);
		}
		return folder_list;
	}

	/**
	 * The files, not folders, directly inside folder.
	 */
	public static ArrayList<File> getFileList(File folder) {
		ArrayList<File> file_list = new ArrayList<File>();
		File[] children = folder.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isFile()) file_list.add(children[i]);
		}
		return file_list;
	}

	/**
	 * The files in folder and in all of its subfolders.
	 */
	public static ArrayList<File> getFileListRecursive(File folder) {
		ArrayList<File> file_list = getFileList(folder);
		ArrayList<File> folder_list = getFolderList(folder);
		for (int i = 0; i < folder_list.size(); i++) {
			file_list.addAll(getFileListRecursive(folder_list.get(i)));
		}
		return file_list;
	}

	public static ArrayList<File> getImageFileList(File folder) {
		return image_ext_filter.getFilesOfTypeFromList(getFileList(folder));
	}

	public static ArrayList<File> getZipFileList(File folder) {
		return zip_ext_filter.getFilesOfTypeFromList(getFileList(folder));
	}

	public static ArrayList<File> getRarFileList(File folder) {
		return rar_ext_filter.getFilesOfTypeFromList(getFileList(folder));
	}

	public static ArrayList<File> getPdfFileList(File folder) {
		return pdf_ext_filter.getFilesOfTypeFromList(getFileList(folder));
	}

	/**
	 * Zip, cbz, rar and cbr files directly inside folder.
	 */
	public static ArrayList<File> getArchiveFileList(File folder) {
		return archive_ext_filter.getFilesOfTypeFromList(getFileList(folder));
	}

	/**
	 * Replaces out_file if it exists.
	 */
	public static void copyFile(File in_file, File out_file) throws IOException {
		Files.copy(in_file.toPath(), out_file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copies the contents of in_folder, subfolders included, into out_folder.
	 */
	public static void copyDirectory(File in_folder, File out_folder) {
		recursiveMakeDirectory(out_folder);
		File[] children = in_folder.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			File out_child = new File(out_folder, children[i].getName());
			if (children[i].isDirectory()) {
				copyDirectory(children[i], out_child);
			} else {
				try {
					copyFile(children[i], out_child);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes folder and everything in it. Returns whether it is gone.
	 */
	public static boolean deleteDirectory(File folder) {
		File[] children = folder.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) deleteDirectory(children[i]);
			else children[i].delete();
		}
		folder.delete();
		return !folder.exists();
	}

	public static void recursiveMakeDirectory(File folder) {
		folder.mkdirs();
	}

	/**
	 * One entry per line, without line separators. A missing or unreadable file gives the lines
	 * read so far.
	 */
	public static ArrayList<String> readTextFile(File file) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * Writes each line followed by a line break, after any existing text when append is true.
	 */
	public static void writeTextFile(File file, ArrayList<String> lines, boolean append) {
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(file, append));
			for (int i = 0; i < lines.size(); i++) {
				bw.write(lines.get(i) + "\n");
			}
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zips everything under folder into zip_file, with entry names relative to folder.
	 */
	public static void zipFolder(File folder, File zip_file) {
		try {
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip_file));
			zipFolderRecursive(folder.getAbsolutePath(), folder.getAbsolutePath(), zos);
			zos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the files under folder_path to zos, named by their path below base_path with '/'
	 * separators: base "/a" and file "/a/b/001.jpg" give "b/001.jpg".
	 */
	public static void zipFolderRecursive(String base_path, String folder_path, ZipOutputStream zos) throws IOException {
		File[] children = new File(folder_path).listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				zipFolderRecursive(base_path, children[i].getAbsolutePath(), zos);
			} else {
				String entry_name = children[i].getAbsolutePath().substring(base_path.length() + 1);
				zos.putNextEntry(new ZipEntry(entry_name.replace(File.separatorChar, '/')));
				Files.copy(children[i].toPath(), zos);
				zos.closeEntry();
			}
		}
	}

	/**
	 * Extracts every entry of zip_file below folder, making the folders that the names need.
	 */
	public static void unzipFile(File zip_file, File folder) {
		try {
			ZipFile zf = new ZipFile(zip_file);
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out_file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					recursiveMakeDirectory(out_file);
					continue;
				}
				recursiveMakeDirectory(out_file.getParentFile());
				InputStream is = zf.getInputStream(entry);
				Files.copy(is, out_file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				is.close();
			}
			zf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<String> getZipEntryNames(File zip_file) {
		ArrayList<String> names = new ArrayList<String>();
		try {
			ZipFile zf = new ZipFile(zip_file);
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				names.add(entries.nextElement().getName());
			}
			zf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return names;
	}
}
