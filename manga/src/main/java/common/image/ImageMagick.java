package common.image;

import common.utils.ExtFilter;
import common.utils.ExternalCommand;
import common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import manga.PropertiesLoader;

/**
 * Runs the ImageMagick identify, convert and mogrify tools through ExternalCommand, with settings
 * taken from the properties file. The despeckle count is changed while an image is processed.
 */
public class ImageMagick {

	/**
	 * Tool names are prefixed with image_magick_dir, which the constructor ends with a separator.
	 */
	private static String command_identify = "identify";
	private static String command_convert = "convert";
	private static String command_mogrify = "mogrify";
	
	private static String options_identify_height = "%h";
	private static String options_identify_width = "%w";
	private static String options_identify_dpi = "%x";

	// manga options
	private int width, height, max_dpi;
	private String trim_color;
	private int fuzz;
	private double trim_cancel;
	private String color_mode;
	private int num_colors;
	private int adjust_contrast;
	private int despeckle;
	private boolean auto_level, use_auto_trim, use_add_border;
	private String add_border_color;
	private boolean use_auto_rotate, auto_split_r_first,
			use_auto_split_page_side_border;
	private String image_format;
	private String image_magick_dir;

	public ExternalCommand ec;
	public ExtFilter image_ext_filter;

	public ImageMagick(File properties_file) {
		PropertiesLoader pl = new PropertiesLoader(properties_file);
		this.ec = new ExternalCommand();
		this.image_ext_filter = new ExtFilter("image");

		this.width = pl.getWidth();
		this.height = pl.getHeight();
		this.max_dpi = pl.getMaxDPI();
		// Lower-cased so the checks below can compare color names exactly.
		this.trim_color = pl.getTrimColor().toLowerCase();
		this.fuzz = pl.getTrimFuzz();
		this.trim_cancel = pl.getTrimCancel();
		this.color_mode = pl.getColorMode();
		this.num_colors = pl.getNumColors();
		this.adjust_contrast = pl.getAdjustContrast();
		this.auto_level = pl.getAutoLevel();
		this.despeckle = pl.getDespeckle();
		this.use_auto_trim = pl.getAutoTrim();
		this.use_add_border = pl.getAddBorder();
		this.add_border_color = pl.getAddBorderColor().toLowerCase();
		this.use_auto_rotate = pl.getAutoRotate();
		this.auto_split_r_first = pl.getAutoSplitRFirst();
		this.use_auto_split_page_side_border = pl
				.getAutoSplitPageSideBorder();
		this.image_format = pl.getImageFormat();
		this.image_magick_dir = pl.getImageMagickDir();

		// "original" keeps each file's own extension; any other value must pass the image
		// extension filter.
		if (!this.image_format.equals("original")
				&& image_ext_filter.isValid(this.image_format) == false) {
			System.out
					.println("WARNING: Invalid @image_format: "
							+ this.image_format
							+ "... Defaulting to original image format.");
			this.image_format = "original";
		}

		// All gray/grey spellings collapse to "grayscale", which is the only value
		// generateImageConvertOptions tests for.
		if (color_mode.equalsIgnoreCase("grayscale")
				|| color_mode.equalsIgnoreCase("greyscale")
				|| color_mode.equalsIgnoreCase("gray")
				|| color_mode.equalsIgnoreCase("grey")) {
			color_mode = "grayscale";
		} else if (color_mode.equalsIgnoreCase("full")) {
			color_mode = "full";
		} else {
			System.out
					.println("WARNING: Invalid @color_mode: "
							+ color_mode
							+ "... Defaulting to grayscale color mode.");
			color_mode = "grayscale";
		}

		// add border color must be black, white, grey, or custom hexadecimal
		// canvas color value (eg. #FFFFFF)
		if (use_add_border
				&& !add_border_color.equals("black") // does not account for
														// other ways that user
														// can write out values
				&& !add_border_color.equals("white")
				&& !add_border_color.equals("gray")
				&& !add_border_color.equals("grey")
				&& (add_border_color.isEmpty() || add_border_color.charAt(0) != '#')) {
			System.out.println("WARNING: Invalid @add_border_color: "
					+ add_border_color + "... Defaulting to white.");
			add_border_color = "white";
		}

		// #FFFFFF is acceptable; cfg already set to lowercase
		if (use_auto_trim
				&& !trim_color.equals("black") // does not account for
												// other ways that user
												// can write out values
				&& !trim_color.equals("white")
				&& !trim_color.equals("original")
				&& (trim_color.isEmpty() || trim_color.charAt(0) != '#')) {
			System.out.println("WARNING: Invalid @trim_color: " + trim_color
					+ "... Defaulting to white.");
			this.trim_color = "white";
		}

		// Valid values are 0 to 1 inclusive, or exactly -1; any other negative or anything above 1
		// falls back to 0.7.
		if (use_auto_trim && (trim_cancel < 0 && trim_cancel != -1
				|| trim_cancel > 1)) {
			System.out
					.println("WARNING: @trim_cancel must be a value between 0 and 1.0 inclusive (or -1 to disable). Defaulting to 0.7");
			this.trim_cancel = 0.7;
		}

		// Contrast is clamped to -5..5; the value is the number of -contrast or +contrast
		// operators added.
		if (adjust_contrast < -5) {
			System.out
					.println("WARNING: @adjust_contrast cannot be lower than -5. Setting to -5.");
			adjust_contrast = -5;
		} else if (adjust_contrast > 5) {
			System.out
					.println("WARNING: @adjust_contrast cannot be greater than 5. Setting to 5.");
			adjust_contrast = 5;
		}

		// append separator to image_magick_dir if needed
		if (this.image_magick_dir.charAt(this.image_magick_dir.length() - 1) != File.separatorChar) {
			this.image_magick_dir += File.separatorChar;
		}
	}

	/**
	 * Steps: handle leftover trim output, trim, convert or mogrify, then pad to the target size. A
	 * missing file is ignored.
	 */
	public void processImage(File image_file) {
		if (!image_file.exists()) {
			return;
		}

		int beginning_despeckle = despeckle;
		String image_file_ext = ExtFilter.getExtension(image_file);
		String image_filename_noext = ExtFilter
				.getNameWithoutExtension(image_file);
		boolean dont_trim = false;

		// A name carrying the trim marker is trim output still on disk: if its source still exists
		// it is dropped, otherwise it takes the source name and is not trimmed again.
		if (image_filename_noext.contains("_Canti_trimmed")) {
			String untrimmed_image_filename_noext = image_filename_noext
					.substring(0, image_filename_noext.indexOf("_Canti_trimmed"));
			File untrimmed_image_file = new File(image_file.getParent()
					+ File.separatorChar + untrimmed_image_filename_noext
					+ image_file_ext);

			if (untrimmed_image_file.exists()) {
				image_file.delete();
				return;
			}

			image_file.renameTo(untrimmed_image_file);
			image_file = untrimmed_image_file;
			dont_trim = true;
		}

		ImageData image_data = getImageData(image_file);
		// An image that identify cannot measure is left as it is.
		if (image_data == null) {
			return;
		}
		boolean trimmed = false;

		if (use_auto_trim && dont_trim == false) {
			File trim_image_file = new File(image_file.getParent()
					+ File.separatorChar + image_filename_noext
					+ "_Canti_trimmed" + image_file_ext);
			// A failed trim leaves the image untrimmed. -1 disables the cancel check, so the
			// trimmed result is always kept.
			if (!trimImage(image_file, trim_image_file)) {
				trim_image_file.delete();
			} else if (trim_cancel == -1) {
				image_file.delete();
				trim_image_file.renameTo(image_file);
				trimmed = true;
			} else {

				ImageData trim_image_data = getImageData(trim_image_file);

				double num_pixels_image_file = image_data.width
						* image_data.height;
				double num_pixels_trim_image_file = trim_image_data.width
						* trim_image_data.height;

				// perform percentage change equation: (%change = (final -
				// start) / start)
				double trim_change = -1
						* ((num_pixels_trim_image_file - num_pixels_image_file) / num_pixels_image_file); // multiplied
																											// by
																											// -1
																											// to
																											// make
																											// percentage
																											// be
																											// positive
																											// value

				if (trim_change >= this.trim_cancel) {
					trim_image_file.delete();
				} else {
					image_file.delete();
					trim_image_file.renameTo(image_file);
					trimmed = true;
				}
			}
		}

		// A trimmed image is measured again, so that the resize suits its new size.
		// An untrimmed image, its trim cancelled or failed, gets back the despeckle pass that the
		// trim took.
		if (trimmed) {
			image_data = getImageData(image_file);
		} else {
			despeckle = beginning_despeckle;
		}

		ArrayList<String> options = generateImageConvertOptions(image_data);

		// if image was trimmed, set despeckle back to its beginning value
		// (unless it has somehow gone lower)
		if (trimmed && despeckle < beginning_despeckle) {
			despeckle = beginning_despeckle;
		}

		File output_image_file = null;

		if (this.image_format.equalsIgnoreCase("original")) {
			output_image_file = image_file;
		} else {
			// check if image's extension matches desired image format
			String image_file_extension = ExtFilter.getExtension(image_file);
			if (image_file_extension.equalsIgnoreCase(this.image_format)) {
				output_image_file = image_file;
			} else {
				// new output file is needed
				String new_name = ExtFilter.getNameWithoutExtension(image_file);
				new_name += this.image_format;
				output_image_file = new File(image_file.getParent()
						+ File.separatorChar + new_name);
			}
		}

		// A reference comparison is enough here, since both same-format branches assign image_file
		// itself.
		if (output_image_file == image_file) {
			// This same branch covers the "original" format; when there are no options, mogrify is
			// skipped.
			if (!options.isEmpty()) { // stops program from trying to "mogrify"
										// image when options empty
				mogrifyImage(output_image_file, options);
			}
		} else {
			// A failed convert keeps the image as it is.
			if (!convertImage(image_file, output_image_file, options)) {
				output_image_file.delete();
				return;
			}
			image_file.delete();
		}

		if (use_add_border) {

			// image_data of output image file
			ImageData output_image_data = getImageData(output_image_file);

			// -1 means the dimension is unset; ImageMagick sizes are truncated to int.
			if (width != -1 && (int) output_image_data.width < width) {

				int difference = width - (int) output_image_data.width;

				// An odd difference gives the extra pixel to the right edge, e.g. difference 5
				// gives left 2 and right 3.
				int half_difference = difference / 2;
				int half_difference_mod = difference % 2;

				int left_border_size = half_difference;
				int right_border_size = half_difference
						+ half_difference_mod;

				// Split pages get all horizontal padding on one edge: the first page in reading
				// order (split1) and the second page each get it on their outer side, away from
				// the spine. This is only done when the page orientation did not change, so no
				// rotation has swapped the sides.
				if (image_file.getName().contains("split")
						&& use_add_border
						&& use_auto_split_page_side_border
						&& ((output_image_data.width > output_image_data.height) == (image_data.width > image_data.height))) {
					// Reads the character right after "split", which is the 1 or 2 that splitImage
					// puts in the name.
					char split_num = image_file.getName().charAt(
							image_file.getName().indexOf("split") + 5);

					if (split_num == '1') {
						if (auto_split_r_first) {
							// move left border size to right border
							right_border_size += left_border_size;
							left_border_size = 0;
						} else {
							// move right border size to left border
							left_border_size += right_border_size;
							right_border_size = 0;
						}
					} else {
						if (auto_split_r_first) {
							// move right border size to left border
							left_border_size += right_border_size;
							right_border_size = 0;
						} else {
							// move left border size to right border
							right_border_size += left_border_size;
							left_border_size = 0;
						}
					}
				}

				if (left_border_size > 0) {
					addBorderEdge(output_image_data, output_image_file,
							left_border_size, "left", add_border_color);
				}
				if (right_border_size > 0) {
					addBorderEdge(output_image_data, output_image_file,
							right_border_size, "right", add_border_color);
				}
			}
			if (height != -1 && (int) output_image_data.height < height) {

				int difference = height - (int) output_image_data.height;
				int half_difference = difference / 2;
				int half_difference_mod = difference % 2;

				// top needs half the difference; bottom needs however much is
				// left over
				// eg. difference=3 => 1 and 2, difference=5 => 2 and 3
				int top_border_size = half_difference;
				int bottom_border_size = half_difference
						+ half_difference_mod;

				if (top_border_size > 0) {
					// add top border size
					addBorderEdge(output_image_data, output_image_file,
							top_border_size, "top", add_border_color);
				}
				if (bottom_border_size > 0) {
					// add bottom border size
					addBorderEdge(output_image_data, output_image_file,
							bottom_border_size, "bottom", add_border_color);
				}
			}
		}
	}

	public void preprocessImages(ArrayList<File> image_files) {
		for (int i = 0; i < image_files.size(); i++) {
			// No operators are given, so each file is only read and written back in place.
			mogrifyImage(image_files.get(i), new ArrayList<String>());
		}
	}

	public ImageData getImageData(File image_file) {
		ImageData img_data = null;

		try {
			ArrayList<String> command_list = new ArrayList<String>();
			command_list.add(this.image_magick_dir + command_identify);
			command_list.add("-format");
			command_list.add(options_identify_width);
			command_list.add(image_file.getAbsolutePath());
			String[] command_array = new String[command_list.size()];
			command_array = command_list.toArray(command_array);

			this.ec.runCommand(command_array);
			// identify runs three times, once per format value; width and height output is trimmed
			// before parsing.
			double width = Double.parseDouble(this.ec.getInput().trim());
			command_list.clear();

			command_list.add(this.image_magick_dir + command_identify);
			command_list.add("-format");
			command_list.add(options_identify_height);
			command_list.add(image_file.getAbsolutePath());
			command_array = new String[command_list.size()];
			command_array = command_list.toArray(command_array);

			this.ec.runCommand(command_array);
			double height = Double.parseDouble(this.ec.getInput().trim());
			command_list.clear();

			command_list.add(this.image_magick_dir + command_identify);
			command_list.add("-format");
			command_list.add(options_identify_dpi);
			command_list.add(image_file.getAbsolutePath());
			command_array = new String[command_list.size()];
			command_array = command_list.toArray(command_array);

			this.ec.runCommand(command_array);
			String dpi_string = this.ec.getInput();
			// Only the text before any space is parsed, so "72" and "72 PixelsPerInch" both give 72.
			double dpi = Double
					.parseDouble(dpi_string.trim().split(" ")[0]);

			img_data = new ImageData(width, height, dpi);
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}

		// Null when a command throws IOException or identify cannot read the image, so prints no
		// number; the folder and file-list variants add that null to their lists.
		return img_data;
	}

	public ArrayList<ImageData> getImageDataOfFolder(File folder) {
		ArrayList<ImageData> ids = new ArrayList<ImageData>();

		ArrayList<File> image_file_list = FileUtils.getImageFileList(folder);
		for (int i = 0; i < image_file_list.size(); i++) {
			File image_file = image_file_list.get(i);
			ids.add(getImageData(image_file));
		}

		return ids;
	}

	public ArrayList<ImageData> getImageDataOfImageFiles(
			ArrayList<File> image_files) {
		ArrayList<ImageData> ids = new ArrayList<ImageData>();

		for (int i = 0; i < image_files.size(); i++) {
			File image_file = image_files.get(i);
			ids.add(getImageData(image_file));
		}

		return ids;
	}

	/**
	 * True when convert wrote the trimmed image.
	 */
	public boolean trimImage(File in_img_file, File out_img_file) {
		ArrayList<String> options = new ArrayList<String>();

		if (this.despeckle > 0) {
			options.add("-despeckle");
			// Each call consumes one despeckle pass from the instance field, so
			// generateImageConvertOptions run afterwards adds one pass fewer.
			this.despeckle--;
		}

		options.add("-fuzz");
		// Color tolerance for the trim, as a percentage.
		options.add(this.fuzz + "%");
		if (!this.trim_color.equalsIgnoreCase("original")) {	
			// The 1px border in the trim color makes -trim remove edges of that color; with
			// "original" no border is added, so the image's own edge color is trimmed.
			options.add("-bordercolor");
			options.add(this.trim_color);

			// add border to be used by trim command
			options.add("-border");
			options.add("1x1");
		}

		// trim image
		options.add("-trim");
		options.add("+repage");

		return convertImage(in_img_file, out_img_file, options);
	}

	public void splitImage(File input_image, int width, int height,
			int x_split_pos, boolean right_page_first,
			double auto_split_buffer) {

		String input_image_filename = ExtFilter
		.getNameWithoutExtension(input_image);
		String input_image_ext = ExtFilter.getExtension(input_image);
		File new_page_1 = new File(input_image.getParent() + File.separatorChar
				+ input_image_filename + "split1" + input_image_ext);
		File new_page_2 = new File(input_image.getParent() + File.separatorChar
				+ input_image_filename + "split2" + input_image_ext);

		ArrayList<String> options_page_right = new ArrayList<String>();
		ArrayList<String> options_page_left = new ArrayList<String>();

		// The buffer widens each page past the split line, e.g. width 2000, split 1000 and buffer
		// 0.05 give a right page starting at 950 that is 1050 wide, and a left page 1050 wide;
		// both are clamped to the image.
		int right_page_x_split_pos = x_split_pos
				- (int) (auto_split_buffer * x_split_pos);
		if (right_page_x_split_pos < 0) {
			right_page_x_split_pos = 0;
		}

		int right_page_width = width - right_page_x_split_pos;

		int left_page_width = x_split_pos
				+ ((int) (auto_split_buffer * (width - x_split_pos)));
		if (left_page_width > width) {
			left_page_width = width;
		}

		options_page_right.add("-crop");
		options_page_right.add(right_page_width + "x" + height + "+"
				+ right_page_x_split_pos + "+0");

		options_page_left.add("-crop");
		options_page_left.add(left_page_width + "x" + height + "+0+0");

		if (right_page_first) {
			// split1 always holds the page read first and split2 the other, whichever side that
			// is.
			convertImage(input_image, new_page_2, options_page_left); // new
																	// page 2
																	// contains
																	// left
																	// page
			convertImage(input_image, new_page_1, options_page_right); // new
																	// page 1
																	// contains
																	// right
																	// page
		} else { // left page first
			convertImage(input_image, new_page_1, options_page_left); // new
																	// page 1
																	// contains
																	// left
																	// page
			convertImage(input_image, new_page_2, options_page_right); // new
																	// page 2
																	// contains
																	// right
																	// page
		}
	}

	/**
	 * -border pads both opposite edges; the crop then keeps the original size plus one band on the
	 * requested side, e.g. height 1000 with border 20 becomes 1040 and is cropped back to 1020
	 * with North gravity, leaving only the top band.
	 */
	public void addBorderEdge(ImageData img_data, File img_file,
			int border_size, String border_side, String border_color) {

		ArrayList<String> options = new ArrayList<String>();

		// Settings such as the border colour and the gravity come before the operators that use
		// them.
		options.add("-bordercolor");
		options.add(border_color);

		// using if with OR statement to make sure crop cmd is appropriately
		// dimensioned to remove EDGE border (but not other borders)

		if (border_side.equalsIgnoreCase("top")
				|| border_side.equalsIgnoreCase("bottom")) {
			options.add("-border");
			options.add("0x" + border_size);
		} else if (border_side.equalsIgnoreCase("left")
				|| border_side.equalsIgnoreCase("right")) {
			options.add("-border");
			options.add(border_size + "x0");
		}

		if (border_side.equalsIgnoreCase("top")) { // added border to top edge
			// set gravity so crop command only affects top (north) edge
			options.add("-gravity");
			options.add("North");

			options.add("-crop");
			options.add("0x" + (img_data.height + border_size) + "+0+0");
		} else if (border_side.equalsIgnoreCase("bottom")) { // added border to
																// bottom
																// edge
			// set gravity so crop command only affects bottom (south) edge
			options.add("-gravity");
			options.add("South");

			options.add("-crop");
			options.add("0x" + (img_data.height + border_size) + "+0+0");
		} else if (border_side.equalsIgnoreCase("left")) { // added border to
															// left edge
			// set gravity so crop command only affects left (west) edge
			options.add("-gravity");
			options.add("West");

			options.add("-crop");
			options.add((img_data.width + border_size) + "x0" + "+0+0");
		} else if (border_side.equalsIgnoreCase("right")) { // added border to
															// right edge
			// set gravity so crop command only affects right (east) edge
			options.add("-gravity");
			options.add("East");

			options.add("-crop");
			options.add((img_data.width + border_size) + "x0" + "+0+0");
		}

		// Drops the page offset that the crop leaves, which PNG would keep.
		options.add("+repage");

		mogrifyImage(img_file, options);

		// adjust image_data object so it reflects border
		if (border_side.equalsIgnoreCase("top")
				|| border_side.equalsIgnoreCase("bottom")) {
			// The caller's ImageData is updated in place, so later edges are cropped against the
			// already padded size, e.g. the right edge after the left.
			img_data.height += border_size;
		} else if (border_side.equalsIgnoreCase("left")
				|| border_side.equalsIgnoreCase("right")) {
			img_data.width += border_size;
		}
	}

	public ArrayList<String> generateImageConvertOptions(ImageData img_data) {
		ArrayList<String> options = new ArrayList<String>();

		String original_orientation = null;
		// Square images get no orientation and are therefore never rotated.
		if (img_data.width > img_data.height) { // eg. 1600x900
			original_orientation = "landscape";
		} else if (img_data.width < img_data.height) { // eg. 1200x1600
			original_orientation = "portrait";
		}

		// When only one of width and height is set, the target counts as portrait.
		String output_orientation = "portrait"; // defaults to
												// portrait orientation
		// determines what output orientation should be by looking at what
		// width and height is set to
		if (width != -1 && height != -1) {
			if (width > height) { // eg. 1200x800
				output_orientation = "landscape";
			} else if (height > width) { // eg. 600x800
				output_orientation = "portrait";
			}
		}

		boolean rotate = false;

		// auto_rotate is only performed if ratios of original orientation and
		// output orientation
		// do not match
		if (original_orientation != null
				&& !original_orientation.equals(output_orientation)
				&& use_auto_rotate) {
			rotate = true;
		}

		String resize_geometry = null;
		boolean dont_resize = false;
		if (height == -1 && width == -1) {
			dont_resize = true;
		} else if (width == -1) {
			resize_geometry = "x" + height;
		} else if (height == -1) {
			resize_geometry = width + "x";
		} else {
			/*
			 * Decide whether to lock resize to width or to height
			 */
			int dest_w_using_h = 0;
			int dest_h_using_w = 0;
			// Candidate sizes if the resize is locked to height or to width. With rotation the
			// source sides are swapped, because -rotate runs before -resize. E.g. target 800x1200
			// and source 1000x2000 give 600 wide by height and 1600 high by width, so 1600 > 1200
			// selects "x1200".
			if (rotate == false) {
				dest_w_using_h = (height * (int) img_data.width)
						/ (int) img_data.height;

				dest_h_using_w = (width * (int) img_data.height)
						/ (int) img_data.width;
			} else {
				dest_w_using_h = (height * (int) img_data.height)
						/ (int) img_data.width;

				dest_h_using_w = (width * (int) img_data.width)
						/ (int) img_data.height;
			}

			// If dest.width is too big for the user-set width, resize using
			// width
			if (dest_w_using_h > width) {
				resize_geometry = width + "x";
			} else if (dest_h_using_w > height) { // dest.height too big for
													// the user-set height,
													// resize using height
				resize_geometry = "x" + height;
			} else {
				// When both candidates fit, the one covering the larger area is used; equal areas
				// lock to width.
				int dest_area_using_h = dest_w_using_h * height;
				int dest_area_using_w = dest_h_using_w * width;

				if (dest_area_using_h > dest_area_using_w) {
					resize_geometry = "x" + height;
				} else {
					resize_geometry = width + "x";
				}
			}
		}

		boolean change_dpi = false;

		// user set max_dpi
		if (max_dpi != -1) {
			// Density is only ever lowered to max_dpi, never raised.
			if (img_data.dpi > max_dpi) { // change dpi if image dpi is
											// higher than max_dpi
				change_dpi = true;
			}
		}

		if (color_mode.equals("grayscale")) {
			options.add("-type");
			options.add("Grayscale");
		}
		if (num_colors != -1) {
			options.add("-colors");
			options.add(String.valueOf(num_colors));
		}

		// The list order is the order the tool applies the operators; rotate comes before resize
		// because the geometry above was chosen for the rotated sides.
		if (rotate) {
			options.add("-rotate");
			options.add("-90");
		}
		if (!dont_resize) {
			options.add("-resize");
			options.add(resize_geometry);
		}
		if (change_dpi) {
			options.add("-density");
			options.add(String.valueOf(max_dpi));
		}
		if (auto_level) {
			options.add("-auto-level");
		}
		if (despeckle != 0) {
			// A negative despeckle count adds nothing.
			for (int i = 0; i < despeckle; i++) { // lets user add despeckle
													// command however many
													// times he desires (taking
													// advantage of imagemagick)
				options.add("-despeckle");
			}
		}
		if (adjust_contrast != 0) {
			if (adjust_contrast < 0) {
				// A negative value adds +contrast, which lowers it, |value| times, e.g. -3 adds it
				// three times; a positive value adds -contrast, which raises it.
				for (int i = 0; i > adjust_contrast; i--) {
					options.add("+contrast");
				}
			} else if (adjust_contrast > 0) {
				for (int i = 0; i < adjust_contrast; i++) {
					options.add("-contrast");
				}
			}
		}

		return options;
	}

	public void pdfImageFolder(File folder, File out_pdf_file) {
		ArrayList<File> image_files = FileUtils.getImageFileList(folder);
		// Sorted by pathname, so page order follows the file names as compared as text, e.g. "10"
		// before "2".
		Collections.sort(image_files);

		try {
			ArrayList<String> command_list = new ArrayList<String>();
			command_list.add(this.image_magick_dir + command_convert);
			for (int i = 0; i < image_files.size(); i++) {
				command_list.add(image_files.get(i).getAbsolutePath());
			}
			command_list.add(out_pdf_file.getAbsolutePath());

			String[] command_array = new String[command_list.size()];
			command_array = command_list.toArray(command_array);

			this.ec.runCommand(command_array);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void convertPdfToImageFolder(File pdf_file, File output_folder) {

		if (!output_folder.exists()) {
			FileUtils.recursiveMakeDirectory(output_folder);
		}

		String image_ext = null;
		// Without a set format, PDF pages are written as JPEG; a missing leading dot is added.
		if (this.image_format == null || this.image_format.equals("original")) {
			image_ext = ".jpg"; // set default
		} else {
			image_ext = this.image_format;
		}
		if (image_ext.charAt(0) != '.') {
			image_ext = "." + image_ext;
		}

		try {
			ArrayList<String> command_list = new ArrayList<String>();
			command_list.add(this.image_magick_dir + command_convert);
			command_list.add("-density");
			// Set before the input path so the PDF is rasterised at 150 DPI; "%04d" in the output
			// name makes one numbered file per page, of a width that sorts as text.
			command_list.add("150");
			command_list.add(pdf_file.getAbsolutePath());
			command_list.add(output_folder.getAbsolutePath() + File.separatorChar
					+ "%04d" + image_ext);

			String[] command_array = new String[command_list.size()];
			command_array = command_list.toArray(command_array);

			this.ec.runCommand(command_array);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getNumPagesPdf(File pdf_file) {
		// Stays -1 when the file is missing or the command throws IOException.
		int num_pages = -1;
		if (!pdf_file.exists()) {
			return num_pages;
		}

		ArrayList<String> command_list = new ArrayList<String>();
		command_list.add(this.image_magick_dir + command_identify);
		command_list.add("-format");
		// The count is printed once per page, so only the first line is read.
		command_list.add("%n\n");
		command_list.add(pdf_file.getAbsolutePath());

		String[] command_array = new String[command_list.size()];
		command_array = command_list.toArray(command_array);

		try {
			this.ec.runCommand(command_array);
			num_pages = Integer.parseInt(this.ec.getInput().trim().split("\n")[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return num_pages;
	}

	/**
	 * True when convert ran and ended without an error.
	 */
	public boolean convertImage(File in_img_file, File out_img_file,
			ArrayList<String> options) {

		try {
			ArrayList<String> command_list = new ArrayList<String>();
			command_list.add(this.image_magick_dir + command_convert);
			for (int i = 0; i < options.size(); i++) {
				command_list.add(options.get(i));
			}
			// Options go between the tool path and the input path.
			command_list.add(in_img_file.getAbsolutePath());
			command_list.add(out_img_file.getAbsolutePath());

			String[] command_array = new String[command_list.size()];
			command_array = command_list.toArray(command_array);

			return this.ec.runCommand(command_array) == 0;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void mogrifyImage(File image_file, ArrayList<String> options) {
		try {
			ArrayList<String> command_list = new ArrayList<String>();
			command_list.add(this.image_magick_dir + command_mogrify);
			for (int i = 0; i < options.size(); i++) {
				command_list.add(options.get(i));
			}
			command_list.add(image_file.getAbsolutePath());

			String[] command_array = new String[command_list.size()];
			command_array = command_list.toArray(command_array);

			this.ec.runCommand(command_array);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
