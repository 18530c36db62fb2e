import javax.microedition.lcdui.Image;

/**
 * A tile sprite that slides one cell at a time in a given direction, cycling through its
 * animation rows while it moves.  The image column selects the facing direction.
 */
final class SlidingSprite extends TileGrid
{
	private boolean moving;
	private Point start;
	private Point end;
	private Point target;
	private int duration;
	private long elapsed;
	/**
	 * The slide's clock runs this many times as fast as real time.
	 */
	private int speed;
	public SlidingSprite()
	{
		super();
		start = new Point();
		end = new Point();
		target = new Point();
		speed = 1;
		rows = 1;
		cols = 1;
		row = 0;
		column = 0;
		cellHeight = 1;
		cellWidth = 1;
	}	
	/**
	 * Creates a sprite for the given canvas and image.
	 */
	public SlidingSprite(GameCanvas controller, Image image)
	{
		this();
		screen = controller;
		setPosition(0, 0);
		setImage(image);
		setTimer(0L);
		// Interval in ms between animation frames while sliding.
		setInterval(25L);
		setRows(1);
		setCols(1);
		selectRow(0);
		selectColumn(0);
		setVisible(true);
		// Reset() is used to terminate the last sliding action:
		reset();
	}
	final void reset()
	{
		timer = 0L;
		visible = true;
		// Any slide in progress is dropped and the sprite stays where it is now.
		moving = false;
		elapsed = 0L;
		// Duration of one slide, in ms at speed 1:
		duration = 300;
		setInterval(25L);
		// Make sure that the position we want to be at for reset is set into our target variable:
		target.x = getX();
		target.y = getY();
	}
	/**
	 * Applies the target point's coordinates to this object.
	 */		
	final void applyTarget()
	{
		setX(target.x);
		setY(target.y);
	}
	final boolean isMoving()
	{
		return moving;
	}	
	/**
	 * Divides the image into n animation rows and the four facing columns.
	 */
	final void setFrames(int n)
	{
		setRows(n);
		setCols(4);
	}
	final void setSpeed(int s)
	{
		speed = s;
	}
	// The image column holds the frames for each facing direction:
	final void faceRight()
	{
		// Columns are 0 up, 1 right, 2 down, 3 left. The image needs four columns, because these
		// setters do not check cols.
		column = 1;
	}
	final void faceLeft()
	{
		column = 3;
	}
	final void faceDown()
	{
		column = 2;
	}
	final void faceUp()
	{
		column = 0;
	}	
	final void moveLeft()
	{
		// A move request is ignored while a slide runs. A slide covers exactly one cell.
		if(moving) return;
		start.x = getX();
		start.y = getY();
		end.x = start.x - getCellWidth();
		end.y = start.y;
		timer = 0L;
		moving = true;
		// target holds the starting cell, so applyTarget during a slide snaps back to where it
		// began.
		target.x = start.x;
		target.y = start.y;
	}
	final void moveRight()
	{
		if(moving) return;
		start.x = getX();
		start.y = getY();
		end.x = start.x + getCellWidth();
		end.y = start.y;
		timer = 0L;
		moving = true;
		target.x = start.x;
		target.y = start.y;
	}
	final void moveUp()
	{
		if(moving) return;
		start.x = getX();
		start.y = getY();
		end.x = start.x;
		end.y = start.y - getCellHeight();
		timer = 0L;
		moving = true;
		target.x = start.x;
		target.y = start.y;
	}
	final void moveDown()
	{
		if(moving) return;
		start.x = getX();
		start.y = getY();
		end.x = start.x;
		end.y = start.y + getCellHeight();
		timer = 0L;
		moving = true;
		target.x = start.x;
		target.y = start.y;
	}
	public final void update(long delta)
	{
		super.update(delta);
		if(moving)
		{
			elapsed += delta * speed;
			if(elapsed < duration)
			{
				Point distance = new Point();
				distance.x = end.x - start.x;
				distance.y = end.y - start.y;
				// Linear interpolation. elapsed is a long, so elapsed * distance can't overflow int.
				// Example: start 40, distance 16, elapsed 150 of 300 gives 48.
				setX((int)(start.x + elapsed * distance.x / duration));
				setY((int)(start.y + elapsed * distance.y / duration));				
			}
			else
			{
				// Snaps exactly onto the end cell, since integer steps fall short and the last
				// delta may pass duration.
				setX(end.x);
				setY(end.y);
				row = 0;
				elapsed = 0L;
				moving = false;
			}
			// Frames advance only while moving, cycling through all rows once each interval is
			// exceeded.
			timer += delta;
			if(moving && timer > interval)
			{
				row = (row + 1) % rows;
				timer = 0;	
			}			
		}
	}
}
