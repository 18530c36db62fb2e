import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite whose image is subdivided into a grid of uniformly sized tiles.  One tile, selected by
 * row and column, is drawn at the sprite's position.
 */
class TileGrid extends Sprite
{
	protected int rows;
	protected int cols;
	protected int row;
	protected int column;
	protected int cellHeight;
	protected int cellWidth;
	/**
	 * Default constructor: a single tile of size 1x1.
	 */
	public TileGrid()
	{
		super();
		rows = 1;
		cols = 1;
		row = 0;
		column = 0;
		cellHeight = 1;
		cellWidth = 1;
	}
	final public void setImage(Image img)
	{
		image = img;
		// Resets the cell to the whole image but keeps rows and cols. Call setRows and setCols
		// afterwards to subdivide it.
		cellHeight = image.getHeight();
		cellWidth = image.getWidth();
	}
	final public int getCellHeight()
	{
		return cellHeight;
	}
	final public int getCellWidth()
	{
		return cellWidth;
	}
	final public boolean setRows(int rw)
	{
		if(rw < 1) return false;
		// Needs an image set first. Integer division drops the remainder: a 100 px image in 3 rows
		// gives 33 px cells, and the last pixel row is never shown.
		final int h = image.getHeight() / rw;
		if(h < 1) return false;
		rows = rw;
		row = 0;
		cellHeight = h;
		return true;
	}
	final public boolean setCols(int cl)
	{
		if(cl < 1) return false;
		final int w = image.getWidth() / cl;
		if(w < 1) return false;
		cols = cl;
		column = 0;
		cellWidth = w;
		return true;
	}
	final public boolean selectRow(int rw)
	{
		if(rw >= rows || rw < 0) return false;
		// False also means "already selected", not only "out of range".
		if(rw == row) return false;
		row = rw;
		return true;
	}
	final public boolean selectColumn(int cl)
	{
		if(cl >= cols || cl < 0) return false;
		if(cl == column) return false;
		column = cl;
		return true;
	}
	public void update(long delta)
	{
		super.update(delta);
	}
	public final void draw(Graphics g)
	{
		if(!isVisible()) return;
		// Clip to one cell and shift the image so the selected tile lands inside it:
		g.setClip(x, y, getCellWidth(), getCellHeight());
		// Example: column 2 with 16 px cells draws the image 32 px left of x.
		g.drawImage(image, x - getCellWidth() * column, y - getCellHeight() * row, Graphics.TOP | Graphics.LEFT);
		// Needs screen to be set before drawing.
		g.setClip(0, 0, screen.getWidth(), screen.getHeight());
	}
}
