package common.image;

/**
 * Size in pixels and resolution in dots per inch of one image.
 */
public class ImageData {
	public double width;
	public double height;
	public double dpi;

	public ImageData(double width, double height, double dpi) {
		this.width = width;
		this.height = height;
		this.dpi = dpi;
	}
}
