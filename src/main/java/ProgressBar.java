/**
 * ProgressBar - a bar at a position and size, with a frame colour, a fill colour and a value
 * from 0 to its maximum.
 **/
public final class ProgressBar
{
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * Colours as red, green and blue: the frame first, then the fill.
	 */
	private int frameRed;
	private int frameGreen;
	private int frameBlue;
	private int fillRed;
	private int fillGreen;
	private int fillBlue;
	/**
	 * maximum is fixed at construction.
	 */
	private int maximum;
	private int value;

	public ProgressBar(int x, int y, int width, int height, int frameRed, int frameGreen, int frameBlue,
			int fillRed, int fillGreen, int fillBlue, int maximum)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.frameRed = frameRed;
		this.frameGreen = frameGreen;
		this.frameBlue = frameBlue;
		this.fillRed = fillRed;
		this.fillGreen = fillGreen;
		this.fillBlue = fillBlue;
		this.maximum = maximum;
		// A new bar always starts empty, whatever its maximum.
		value = 0;
	}
	public final void setValue(int v)
	{
		// Any int is stored as given, with no clamping to the range from 0 to maximum.
		value = v;
	}
}
