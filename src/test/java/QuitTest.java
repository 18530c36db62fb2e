/*
 * Quits from the main menu and checks the shutdown: the game loop thread ends within 2 s, the
 * field holding it and the music player become null, and the host takes the MIDlet away.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Quit ends the MIDlet, so it runs alone in its JVM.
 */
public class QuitTest
{
	@Test
	public void quitEndsLoopReleasesMusicAndDestroysMidlet() throws InterruptedException
	{
		Host.start();
		Host.toMenu();
		Thread loop = (Thread) Host.get(Host.game, "thread");
		// Up from the menu's first item wraps to its last, which this test selects as Quit.
		Host.press(Canvas.KEY_NUM2);
		Host.press(Canvas.KEY_NUM5);
		loop.join(2000);
		assertFalse(loop.isAlive());
		assertNull(Host.get(Host.game, "thread"));
		assertNull(Host.get(Host.game.sound, "player"));
		Host.waitFor("the host to take the MIDlet away", () -> !(MIDletBridge.getCurrentMIDlet() instanceof BusyFishMIDlet), 2000);
	}
}
