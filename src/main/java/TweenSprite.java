import javax.microedition.lcdui.Image;

/**
 * A tile sprite that slides one cell at a time in a given direction, without changing
 * its animation frame while it moves.
 *
 */
final class TweenSprite extends TileGrid
{
	private boolean moving;
	/**
	 * The column and row of the target tile given to this fish. Cleared to (0, 0) by reset.
	 */
	public Point targetCell;
	private Point start;
	private Point end;
	private Point target;
	private int duration;
	private long elapsed;
	/**
	 * The slide's clock runs this many times as fast as real time.
	 */
	private int speed;
	public TweenSprite()
	{
		super();
		targetCell = new Point();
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
	public TweenSprite(GameCanvas game, Image img)
	{
		this();
		screen = game;
		setPosition(0, 0);
		setImage(img);
		setTimer(0L);
		// Set for parity with SlidingSprite. This class never advances frames on its own.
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
		// Duration of one slide, in ms at speed 1:
		duration = 300;
		// Any slide in progress is dropped and the sprite stays at its current position.
		moving = false;
		elapsed = 0L;
		setInterval(25L);
		// Make sure that the position we want to be at for reset is set into our target variable:
		target.x = getX();
		target.y = getY();
		targetCell.x = 0;
		targetCell.y = 0;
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
	 * Selects tile n of the tileset, whose square tiles stand side by side: 0 floor, 1 target,
	 * 2 rock, 3 fish.
	 */
	final void setTile(int n)
	{
		setCols(image.getWidth() / image.getHeight());
		selectColumn(n);
	}
	final void setDuration(int d)
	{
		duration = d;
	}
	final void setSpeed(int s)
	{
		speed = s;
	}
	/**
	 * Starts sliding one cell to the left.
	 */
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
	/**
	 * Starts sliding one cell to the right.
	 */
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
	/**
	 * Starts sliding one cell up.
	 */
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
	/**
	 * Starts sliding one cell down.
	 */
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
				// Linear interpolation with long math against overflow. Example: start 40,
				// distance -16, elapsed 75 of 300 gives 36.
				setX((int)(start.x + elapsed * distance.x / duration));
				setY((int)(start.y + elapsed * distance.y / duration));				
				// The completion step below is skipped until elapsed reaches duration.
				return;
			}
			// Snaps exactly onto the end cell, since integer steps fall short and the last delta
			// may pass duration.
			setX(end.x);
			setY(end.y);
			elapsed = 0L;
			// Only row changes at the end. The tile is a column, set through setTile.
			row = 0;
			moving = false;
		}
	}
}
