/*
 * Builds an EPUB 2 package by hand in a zip stream. makeEpub first gathers the page images, then
 * writes the mimetype and META-INF/container.xml. For each page it writes the image and an XHTML
 * wrapper, and it builds the manifest and spine strings as it goes. It writes content.opf and
 * toc.ncx only after the loop, so both follow every page in the zip. The fields are set once by a
 * constructor and only read by makeEpub.
 */
package manga;

import common.utils.ExtFilter;
import common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the images of one or more folders as an EPUB: one XHTML page per image, the folders in
 * list order and each folder's pages in file-name order. Right-to-left books are laid out back to
 * front by ConvertManga.createFolderOfRToLPages in a temporary folder beside the epub.
 */
public class EpubMaker {
	private String title;
	private File epub_file;
	private ArrayList<File> folders;
	/**
	 * Used only to pass on to ConvertManga.createFolderOfRToLPages when r_to_l is set.
	 */
	private int page_filename_length;
	private boolean r_to_l;

	public EpubMaker(String title, File epub_file, ArrayList<File> folders, int page_filename_length, boolean r_to_l) {
		this.title = title;
		this.epub_file = epub_file;
		this.folders = folders;
		this.page_filename_length = page_filename_length;
		this.r_to_l = r_to_l;
	}

	/**
	 * The single folder is wrapped in a new ArrayList, so the field has the same mutable type as
	 * in the list constructor.
	 */
	public EpubMaker(String title, File epub_file, File folder, int page_filename_length, boolean r_to_l) {
		this(title, epub_file, new ArrayList<File>(Collections.singletonList(folder)), page_filename_length, r_to_l);
	}

	/**
	 * The mimetype entry comes first and uncompressed, as readers expect. Errors are printed.
	 */
	public void makeEpub() {
		ArrayList<File> pages = new ArrayList<File>();
		// For /out/T.epub this is /out/T_TMP_EPUB_R_TO_L. It is built on every call but used only
		// when r_to_l is set.
		File tmp_r_to_l_folder = new File(epub_file.getParent() + File.separatorChar + ExtFilter.getNameWithoutExtension(epub_file) + "_TMP_EPUB_R_TO_L");
		if (r_to_l) {
			// A copy of the list is passed, so nothing the callee does to its argument changes
			// this.folders.
			ConvertManga.createFolderOfRToLPages(new ArrayList<File>(folders), tmp_r_to_l_folder, page_filename_length);
			pages = FileUtils.getImageFileList(tmp_r_to_l_folder);
			// File order is path order, so the reading order comes from the names that
			// createFolderOfRToLPages gives the pages.
			Collections.sort(pages);
		} else {
			// Each folder is sorted on its own and then appended, so folder order wins over name
			// order. Folder A's 010.png comes before folder B's 001.png.
			for (int i = 0; i < folders.size(); i++) {
				ArrayList<File> folder_pages = FileUtils.getImageFileList(folders.get(i));
				Collections.sort(folder_pages);
				pages.addAll(folder_pages);
			}
		}

		// A new random id is made on each call, so two runs on the same pages give different
		// identifiers. The same id goes into both content.opf and toc.ncx.
		String book_id = "urn:uuid:" + UUID.randomUUID();
		// The ampersand must be replaced first. Otherwise the entities added for angle brackets
		// would be escaped again, and "A<B" would become "A&amp;lt;B" instead of "A&lt;B".
		String xml_title = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		try {
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(epub_file));
			byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
			ZipEntry mimetype_entry = new ZipEntry("mimetype");
			// A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
			// throws a ZipException.
			mimetype_entry.setMethod(ZipEntry.STORED);
			mimetype_entry.setSize(mimetype.length);
			CRC32 crc = new CRC32();
			crc.update(mimetype);
			mimetype_entry.setCrc(crc.getValue());
			zos.putNextEntry(mimetype_entry);
			zos.write(mimetype);
			zos.closeEntry();

			writeEntry(zos, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
					+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles>\n"
					+ "</container>\n");

			// The ncx item is listed first, because the spine's toc="ncx" refers to it by id.
			String manifest = "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>\n";
			String spine = "";
			for (int i = 0; i < pages.size(); i++) {
				String extension = ExtFilter.getExtension(pages.get(i)).toLowerCase();
				// The extension is lowercased and keeps its dot. ".JPG" and ".jpeg" give
				// image/jpeg, and ".png" gives image/png by dropping the dot.
				String media_type = extension.equals(".jpg") || extension.equals(".jpeg") ? "image/jpeg" : "image/" + extension.substring(1);
				// Images are renamed by index, so the source file names never reach the book and
				// two sources with the same name cannot collide.
				String image_href = "images/page" + i + extension;
				zos.putNextEntry(new ZipEntry("OEBPS/" + image_href));
				// Streams the file into the current entry and leaves the zip stream open for the
				// next one.
				Files.copy(pages.get(i).toPath(), zos);
				zos.closeEntry();
				// The wrapper sits in OEBPS beside the images folder, so the relative image_href
				// resolves from it.
				writeEntry(zos, "OEBPS/page" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
						+ "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + xml_title + "</title></head>\n"
						+ "<body><div><img src=\"" + image_href + "\" alt=\"page " + (i + 1) + "\"/></div></body></html>\n");
				// Ids are 0-based (page0, image0), while the alt text above counts from 1.
				manifest += "<item id=\"page" + i + "\" href=\"page" + i + ".xhtml\" media-type=\"application/xhtml+xml\"/>\n"
						+ "<item id=\"image" + i + "\" href=\"" + image_href + "\" media-type=\"" + media_type + "\"/>\n";
				// Spine order is the pages list order, and that is the reading order.
				spine += "<itemref idref=\"page" + i + "\"/>\n";
			}

			writeEntry(zos, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"book_id\">\n"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
					+ "<dc:title>" + xml_title + "</dc:title>\n<dc:language>en</dc:language>\n"
					+ "<dc:identifier id=\"book_id\">" + book_id + "</dc:identifier>\n</metadata>\n"
					+ "<manifest>\n" + manifest + "</manifest>\n<spine toc=\"ncx\">\n" + spine + "</spine>\n</package>\n");
			// The navigation map has a single entry, pointing at the first page under the book
			// title.
			writeEntry(zos, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n"
					+ "<head><meta name=\"dtb:uid\" content=\"" + book_id + "\"/></head>\n"
					+ "<docTitle><text>" + xml_title + "</text></docTitle>\n"
					+ "<navMap><navPoint id=\"nav0\" playOrder=\"1\"><navLabel><text>" + xml_title + "</text></navLabel>"
					+ "<content src=\"page0.xhtml\"/></navPoint></navMap>\n</ncx>\n");
			// Closing writes the zip's central directory. Without it the file cannot be read as a
			// zip.
			zos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This runs after the try, so the temporary folder is removed even when an IOException was
		// printed.
		if (r_to_l) {
			FileUtils.deleteDirectory(tmp_r_to_l_folder);
		}
	}

	/**
	 * Entries made this way use the stream's default DEFLATED method, and the text is encoded as
	 * UTF-8.
	 */
	private static void writeEntry(ZipOutputStream zos, String name, String text) throws IOException {
		zos.putNextEntry(new ZipEntry(name));
		zos.write(text.getBytes(StandardCharsets.UTF_8));
		zos.closeEntry();
	}
}
