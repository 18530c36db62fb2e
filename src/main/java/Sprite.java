import javax.microedition.lcdui.Image;

/**
 * Base class for the game's sprites: a position, a visibility flag, an animation timer and an image.
 */
public class Sprite
{
	/**
	 * Must be set before TileGrid.draw, which uses it to restore the full-screen clip.
	 */
	protected GameCanvas screen;
	protected int x;
	protected int y;
	protected boolean visible;
	protected long timer;
	protected long interval;
	protected Image image;
	/**
	 * Default constructor for the class, initializes all internal variables.
	 */
	public Sprite()
	{
		x = 0;
		y = 0;
		image = null;
		visible = true;
		timer = 0;
		// Default frame interval in the same units as update's delta. The sprites here set 25.
		interval = 15;
	}
	final public void setTimer(long t)
	{
		timer = t;
	}
	final public void setInterval(long t)
	{
		interval = t;
	}
	final public void setVisible(boolean v)
	{
		visible = v;
	}
	final public boolean isVisible()
	{
		return visible;
	}
	final public void setX(int i)
	{
		x = i;
	}
	final public int getX()
	{
		return x;
	}
	final public void setY(int i)
	{
		y = i;
	}
	final public int getY()
	{
		return y;
	}
	final public void setPosition(int x, int y)
	{
		setX(x);
		setY(y);
	}
	/**
	 * Advances the sprite by the given elapsed time; subclasses add their animation here.
	 * @param delta - the time that has passed since the last update.
	 */
	public void update(long delta)
	{
		// This return only ends this method. Subclasses that call super.update still run their own
		// code when invisible.
		if(!isVisible()) return;
	}
}
