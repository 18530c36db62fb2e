/**
 * Point - a lightweight structure simply containing an x and y coordinate.
 **/
public final class Point
{
	/**
	 * Mutable public fields that both start at 0. Sprites overwrite their own instances.
	 */
	public int x = 0;
	public int y = 0;

	public Point()
	{
	}
}
