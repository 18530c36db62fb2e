import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This class extends MIDlet. The Java ME environment in the phone calls its lifecycle methods
 * to start, pause and end the game.
 */
public class BusyFishMIDlet extends MIDlet
{
	/**
	 * Created once in the constructor, so startApp only has to show it and start it.
	 */
	private GameCanvas game = null;
	/**
	 * Set by the first startApp. Resuming from Paused calls startApp again, and this flag keeps
	 * game.start() from running twice.
	 */
	private boolean started = false;
	public boolean quitRequested = false;


	/**
	 * Default constructor for the MIDlet class.  Initializes the MIDlet and instantiates the GameCanvas
	 * so that it is ready to run as soon as the start method is called by the operating system.
	 */
	public BusyFishMIDlet()
	{
		started = false;
		quitRequested = false;
		game = new GameCanvas(this, Display.getDisplay(this));
	}


	/**
	 * Notifies the MIDlet that it has entered the Active state.
	 */
	protected void startApp() throws MIDletStateChangeException
	{
		// Return immediately if the MIDlet was previously started during its lifetime:
		if(started)	return;
		started = true;
		quitRequested = false;
		
		// Make the Canvas object the current display:
		Display.getDisplay(this).setCurrent(game);

		game.start();
	}


	/**
	 * Notifies the MIDlet that it has entered the Paused state.
	 */
	public void pauseApp()
	{
	}


	/**
	 * Notifies the MIDlet that it has entered the Destroyed state; stops the game.
	 */
	public void destroyApp(boolean unconditional)
	{
		// The null check lets destroyApp run even if construction of the canvas failed.
		if(game != null) game.stop();
	}


	/**
	 * Quits the game, using the destroyApp() and notifyDestroyed() methods of MIDlet.
	 */
	final void quit()
	{
		// notifyDestroyed does not make the environment call destroyApp, so the game is stopped
		// here first.
		destroyApp(true);
		notifyDestroyed();
	}


	/**
	 * Loads an image that is stored as a PNG resource.
	 * @return Image - the loaded image, or null if it could not be loaded.
	 */
	protected static Image loadImage(String name)
	{
		Image image = null;
		try
		{
			// The leading slash resolves the path from the JAR root. ".png" is appended, so
			// callers pass the bare name.
			image = Image.createImage("/" + name + ".png");
		}
		catch(IOException ex)
		{
			// On failure null is returned, and callers must handle it.
			System.out.println("Image " + name +  " could not be loaded.");
		}
		return image;
	}


}
