/*
 * Launches the MIDlet in headless MicroEmulator and drives its GameCanvas from tests, sending key
 * events straight to the canvas and reading its private fields by reflection. start must run
 * first: it blocks until the canvas is current and stores it in game, which every other helper
 * reads. press and waitFor poll with short sleeps, so a test goes on only once its condition
 * holds, or fails with an assertion when the time runs out.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts BusyFishMIDlet in headless MicroEmulator as the host does, and plays it through the keys
 * of its GameCanvas. Each test class runs in a JVM of its own, with one MIDlet.
 */
final class Host
{
	static GameCanvas game;

	static void start() throws InterruptedException
	{
		// The system class loader keeps the MIDlet's classes the same as the test's, so the
		// instanceof check and the casts below match.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "BusyFishMIDlet" });
		waitFor("the game canvas", () -> current() instanceof GameCanvas, 10000);
		game = (GameCanvas) current();
	}

	static Displayable current()
	{
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		// This is null until the MIDlet exists, so the waitFor in start simply keeps polling.
		return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Holds a key for a few frames and lets it go; during play, waits until the player stands.
	 */
	static void press(int keyCode) throws InterruptedException
	{
		game.keyPressed(keyCode);
		Thread.sleep(100);
		game.keyReleased(keyCode);
		Thread.sleep(100);
		// The tests treat state 6 as the board; in any other state this wait ends at once, and on
		// the board it waits up to 2 s for the move to finish, so the next assertion sees a
		// settled cell.
		waitFor("the player to stop", () -> state() != 6 || !game.player.isMoving(), 2000);
	}

	static void press(int keyCode, int times) throws InterruptedException
	{
		for (int i = 0; i < times; i++)
			press(keyCode);
	}

	static void waitFor(String what, BooleanSupplier done, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean())
		{
			// The condition is checked before the deadline, so one that already holds returns at
			// once, even with ms at 0.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/**
	 * Waits for the title and presses 5 to open the main menu.
	 */
	static void toMenu() throws InterruptedException
	{
		waitFor("the title", () -> state() == 3, 5000);
		press(Canvas.KEY_NUM5);
		waitFor("the menu", () -> state() == 4, 1000);
	}

	static int state()
	{
		return ((Integer) get(game, "state")).intValue();
	}

	static int level()
	{
		return ((Integer) get(game, "level")).intValue();
	}

	static int chosenLevel()
	{
		return ((Integer) get(game.levelChooser, "level")).intValue();
	}

	static Menu menu()
	{
		return (Menu) get(game, "menu");
	}

	/**
	 * The board cell a sprite stands on, as "column,row".
	 */
	static String cell(Sprite s)
	{
		// Cells are 13 pixels square, so x at left + 4 * 13 gives column 4, and integer division
		// puts any offset inside a cell on that cell.
		return (s.getX() - game.playArea.left) / 13 + "," + (s.getY() - game.playArea.top) / 13;
	}

	static TweenSprite fish(int i)
	{
		return (TweenSprite) game.fishes.elementAt(i);
	}

	static Object get(Object o, String name)
	{
		// Walks up the superclasses so that inherited private fields are found too; the first
		// class that declares the name wins.
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException e)
			{
			}
			catch (IllegalAccessException e)
			{
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
