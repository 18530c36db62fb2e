/*
 * Draws a vertical list of text items centred in a parent Bounds, highlights the selected one, and
 * moves the selection with key flags 4 and 5, wrapping at both ends; flag 6 passes the selected
 * index to game.onMenuAction. Unless startAtZero is set, item 0 is hidden and never selectable.
 * Layout, resetSelection, handleInput and paint all read startAtZero, so after changing it call
 * resetSelection to recentre and reselect.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Menu
{
	private String[] items;
	private int count;
	public int selected;
	private Bounds parent;
	private Font font;
	private int top;
	public boolean startAtZero;
	public Menu(String[] items, int count, Bounds parent, Font font)
	{
		selected = 0;
		this.items = items;
		this.count = count;
		this.parent = parent;
		this.font = font;
		startAtZero = false;
		layout();
		resetSelection();
	}
	public final void resetSelection()
	{
		if (startAtZero) selected = 0;
		else selected = 1;
		layout();
	}
	// Centres the visible items vertically; item 0 is skipped unless startAtZero is set.
	private void layout()
	{
		// Example with startAtZero false, count 4, font height 20 and parent height 200: three
		// visible items take 3*20 + 2*5 = 70 pixels, so top = (200 - 70) / 2 = 65 before
		// parent.top is added.
		if (startAtZero) top = (parent.height() - (font.getHeight() * count + 5 * (count - 1))) / 2;
		else top = (parent.height() - (font.getHeight() * (count - 1) + 5 * (count - 2))) / 2;
		top += parent.top;
	}
	public final void handleInput(GameCanvas game)
	{
		if (startAtZero)
		{
			if (game.keyUpFlags[4])
			{
				game.keyUpFlags[4] = false;
				selected--;
				if (selected < 0)
					selected = count - 1;
			}
			if (game.keyUpFlags[5])
			{
				game.keyUpFlags[5] = false;
				selected++;
				if (selected >= count)
					selected = 0;
			}
			if (game.keyUpFlags[6])
			{
				game.keyUpFlags[6] = false;
				game.onMenuAction(selected);
			}
		}
		else
		{
			if (game.keyUpFlags[4])
			{
				game.keyUpFlags[4] = false;
				selected--;
				if (selected < 1)
					selected = count - 1;
			}
			if (game.keyUpFlags[5])
			{
				game.keyUpFlags[5] = false;
				selected++;
				if (selected >= count)
					selected = 1;
			}
			if (game.keyUpFlags[6])
			{
				game.keyUpFlags[6] = false;
				game.onMenuAction(selected);
			}
		}
	}
	public final void paint(Graphics g)
	{
		int top = this.top;
		int first;
		if (startAtZero) first = 0;
		else first = 1;
		for (int i = first; i < count; i++)
		{
			int left = parent.left + (parent.width() - font.stringWidth(items[i])) / 2;
			g.setFont(font);
			// Each item is drawn twice, a dark copy and then a lighter copy one pixel lower and
			// right, giving a shadow; the selected item's front copy is white, the others light
			// grey.
			if (i == selected)
			{
				g.setColor(64, 64, 64);
				g.drawString(items[i], left, top, Graphics.TOP | Graphics.LEFT);
				g.setColor(255, 255, 255);
			}
			else
			{
				g.setColor(64, 64, 64);
				g.drawString(items[i], left, top, Graphics.TOP | Graphics.LEFT);
				g.setColor(200, 200, 200);
			}
			g.drawString(items[i], left + 1, top + 1, Graphics.TOP | Graphics.LEFT);
			top += font.getHeight() + 5;
		}
	}
}
