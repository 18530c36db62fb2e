/**
 * Bounds - a rectangle given by its left, top, right and bottom edges.
 **/
public final class Bounds
{
	/**
	 * Mutable public edges. right and bottom lie just outside the rectangle.
	 */
	public int left;
	public int top;
	public int right;
	public int bottom;

	/**
	 * The edges are not checked, so reversed edges give a negative width or height.
	 */
	public Bounds(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
	public final int width()
	{
		// Because right lies just outside, no 1 is added: edges 2 and 5 give a width of 3.
		return right - left;
	}
	public final int height()
	{
		return bottom - top;
	}
}
