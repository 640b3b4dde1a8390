package common.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NodeList;

/**
 * Image checks done in Java with javax.imageio, without calling ImageMagick.
 */
public class ImageUtils {
	/**
	 * How far, in 0 to 255 steps per colour channel, a pixel may be from its column's median and
	 * still count as the same blank paper.
	 */
	private static final int PIXEL_TOLERANCE = 32;
	/**
	 * The lowest level, 0 to 255, that every channel of a column's median needs for the column to
	 * be paper; a column of a darker median is ink or art, such as a frame line.
	 */
	private static final int PAPER_LEVEL = 128;
	/**
	 * ImageMagick reports this density for an image that records none.
	 */
	private static final double DEFAULT_DPI = 72;

	/**
	 * One ImageData per file, in the same order; null for a file that cannot be read.
	 */
	public static ArrayList<ImageData> getImageDataOfImageFiles(ArrayList<File> image_files) {
		ArrayList<ImageData> ids = new ArrayList<ImageData>();
		for (int i = 0; i < image_files.size(); i++) {
			ids.add(getImageData(image_files.get(i)));
		}
		return ids;
	}

	/**
	 * Reads the size and the density that the file records, without decoding its pixels.
	 */
	private static ImageData getImageData(File image_file) {
		try {
			ImageInputStream iis = ImageIO.createImageInputStream(image_file);
			if (iis == null) {
				return null;
			}
			Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
			if (!readers.hasNext()) {
				iis.close();
				return null;
			}
			ImageReader reader = readers.next();
			reader.setInput(iis);
			double dpi = DEFAULT_DPI;
			IIOMetadata metadata = reader.getImageMetadata(0);
			if (metadata != null && metadata.isStandardMetadataFormatSupported()) {
				IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(IIOMetadataFormatImpl.standardMetadataFormatName);
				NodeList pixel_sizes = root.getElementsByTagName("HorizontalPixelSize");
				// The standard format gives millimetres per pixel.
				if (pixel_sizes.getLength() > 0) {
					dpi = 25.4 / Double.parseDouble(((IIOMetadataNode) pixel_sizes.item(0)).getAttribute("value"));
				}
			}
			ImageData id = new ImageData(reader.getWidth(0), reader.getHeight(0), dpi);
			reader.dispose();
			iis.close();
			return id;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Looks for the gutter of a scan that holds two pages side by side: a run of columns near the
	 * middle that are mostly blank paper, with page content (a frame line or art) on both sides of
	 * it, so a scan that is plain all across its middle is one page. A column counts when at least
	 * strictness (0 to 1) of its pixels are blank paper; gray_strictness applies to gray scans and
	 * color_strictness to colour scans, which are skipped unless allow_color_scans. Returns the x
	 * of the middle of the run nearest the centre, or -1 when the image is not two pages or cannot
	 * be read.
	 * 
	 * @param search_width How many columns either side of the centre are searched; -1 for a
	 * tenth of the width.
	 * @param landscape_only Whether only images wider than tall are candidates.
	 */
	public static int isTwoPages(File image_file, int search_width, boolean landscape_only, boolean allow_color_scans, double gray_strictness, double color_strictness) {
		BufferedImage image;
		try {
			image = ImageIO.read(image_file);
		} catch (IOException e) {
			return -1;
		}
		if (image == null || (landscape_only && image.getWidth() <= image.getHeight())) {
			return -1;
		}
		boolean is_color = isColor(image);
		if (is_color && !allow_color_scans) {
			return -1;
		}
		double strictness = is_color ? color_strictness : gray_strictness;
		int middle = image.getWidth() / 2;
		if (search_width < 0) {
			search_width = image.getWidth() / 10;
		}
		int first_x = Math.max(0, middle - search_width);
		int last_x = Math.min(image.getWidth() - 1, middle + search_width);
		int gutter_x = -1;
		int run_start = -1;
		// A run is closed only by a content column inside the strip, and one that starts at first_x
		// has no content before it, so runs touching either end of the strip never count.
		for (int x = first_x; x <= last_x; x++) {
			boolean is_gutter = getBlankShare(image, x) >= strictness;
			if (is_gutter && run_start < 0) {
				run_start = x;
			} else if (!is_gutter && run_start >= 0) {
				int run_middle = (run_start + x - 1) / 2;
				if (run_start > first_x && (gutter_x < 0 || Math.abs(run_middle - middle) < Math.abs(gutter_x - middle))) {
					gutter_x = run_middle;
				}
				run_start = -1;
			}
		}
		return gutter_x;
	}

	/**
	 * The share of the column's pixels that are blank paper: every channel lies within
	 * PIXEL_TOLERANCE of the column's median for that channel, and that median is at least
	 * PAPER_LEVEL. A column of a darker median has none.
	 */
	private static double getBlankShare(BufferedImage image, int x) {
		int height = image.getHeight();
		int[] column = image.getRGB(x, 0, 1, height, null, 0, 1);
		int[] medians = new int[3];
		for (int c = 0; c < 3; c++) {
			int[] histogram = new int[256];
			for (int y = 0; y < height; y++) {
				histogram[getChannel(column[y], c)]++;
			}
			int count = histogram[0];
			while (count <= height / 2) {
				medians[c]++;
				count += histogram[medians[c]];
			}
			if (medians[c] < PAPER_LEVEL) {
				return 0;
			}
		}
		int num_uniform = 0;
		for (int y = 0; y < height; y++) {
			boolean is_uniform = true;
			for (int c = 0; c < 3; c++) {
				if (Math.abs(getChannel(column[y], c) - medians[c]) > PIXEL_TOLERANCE) {
					is_uniform = false;
				}
			}
			if (is_uniform) {
				num_uniform++;
			}
		}
		return (double) num_uniform / height;
	}

	/**
	 * A scan is colour when more than one in a hundred of its pixels, sampled every fourth row and
	 * column, has channels further apart than PIXEL_TOLERANCE.
	 */
	private static boolean isColor(BufferedImage image) {
		int num_sampled = 0;
		int num_color = 0;
		for (int y = 0; y < image.getHeight(); y += 4) {
			for (int x = 0; x < image.getWidth(); x += 4) {
				int rgb = image.getRGB(x, y);
				int max = Math.max(getChannel(rgb, 0), Math.max(getChannel(rgb, 1), getChannel(rgb, 2)));
				int min = Math.min(getChannel(rgb, 0), Math.min(getChannel(rgb, 1), getChannel(rgb, 2)));
				if (max - min > PIXEL_TOLERANCE) {
					num_color++;
				}
				num_sampled++;
			}
		}
		return num_color * 100 > num_sampled;
	}

	/**
	 * Channel 0 is red, 1 green and 2 blue.
	 */
	private static int getChannel(int rgb, int channel) {
		return (rgb >> (16 - 8 * channel)) & 0xFF;
	}
}
