/*
 * Follows the opening screens and each main menu screen in one shared MIDlet, with the tests run
 * in name order. States are compared as raw numbers: 1 logo, 2 Presents, 3 title, 4 menu, 9 game
 * controls and 10 credits, as the labels and test names call them. With no game running, the menu
 * has no Resume, so its selection runs from 1 to 6 and wraps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The start and the screens of the main menu; each test goes on from where the one before left
 * the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
	@BeforeClass
	public static void start() throws InterruptedException
	{
		Host.start();
	}

	@Test
	public void test1LogoThenPresentsThenBlinkingTitleThen5OpensMenu() throws InterruptedException
	{
		Host.waitFor("the logo", () -> Host.state() == 1, 2000);
		Host.waitFor("Presents", () -> Host.state() == 2, 2000);
		long presents = System.currentTimeMillis();
		Host.waitFor("the title", () -> Host.state() == 3, 2000);
		// Presents stays on screen for more than 900 ms.
		assertTrue(System.currentTimeMillis() - presents > 900);
		boolean blink = ((Boolean) Host.get(Host.game, "blinkOn")).booleanValue();
		// blinkOn is read once, then polled until it flips within 1 s.
		Host.waitFor("the blink", () -> blink != ((Boolean) Host.get(Host.game, "blinkOn")).booleanValue(), 1000);
		// A key moved on the title must not move the menu's selection.
		Host.press(Canvas.KEY_NUM2);
		Host.press(Canvas.KEY_NUM5);
		assertEquals(4, Host.state());
		// The menu opens at item 1, whatever key was pressed on the title.
		assertEquals(1, Host.menu().selected);
	}

	@Test
	public void test2MenuWrapsWithoutResume() throws InterruptedException
	{
		assertFalse(Host.menu().startAtZero);
		Host.press(Canvas.KEY_NUM8);
		assertEquals(2, Host.menu().selected);
		Host.press(Canvas.KEY_NUM2, 2);
		// Up twice from 2 goes to 1 and then wraps round to 6; down from 6 wraps back to 1.
		assertEquals(6, Host.menu().selected);
		Host.press(Canvas.KEY_NUM8);
		assertEquals(1, Host.menu().selected);
	}

	@Test
	public void test3GameControlsReturnToMenu() throws InterruptedException
	{
		// Two downs from 1 select item 3, game controls, in state 9; 5 goes back to the menu.
		Host.press(Canvas.KEY_NUM8, 2);
		Host.press(Canvas.KEY_NUM5);
		assertEquals(9, Host.state());
		Host.press(Canvas.KEY_NUM5);
		assertEquals(4, Host.state());
	}

	@Test
	public void test4HowToPlayShowsHelpUntilDismissed() throws InterruptedException
	{
		// Three downs select item 4, which shows an alert holding string 32.
		Host.press(Canvas.KEY_NUM8, 3);
		Host.press(Canvas.KEY_NUM5);
		Host.waitFor("the alert", () -> Host.current() instanceof Alert, 1000);
		Alert alert = (Alert) Host.current();
		assertEquals("How to play", alert.getTitle());
		assertEquals(Strings.getString(32), alert.getString());
		// The dismiss command is sent through the emulator's display access, as pressing it would
		// be.
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
		Host.waitFor("the game's screen", () -> Host.current() == Host.game, 1000);
		assertEquals(4, Host.state());
	}

	@Test
	public void test5CreditsScrollUntil5() throws InterruptedException
	{
		// One more down selects item 5, the credits.
		Host.press(Canvas.KEY_NUM8);
		Host.press(Canvas.KEY_NUM5);
		assertEquals(10, Host.state());
		int y = ((Integer) Host.get(Host.game, "creditsY")).intValue();
		// creditsY falls as the credits scroll up; the wait ends once they have moved more than 5
		// pixels.
		Host.waitFor("the credits to scroll", () -> ((Integer) Host.get(Host.game, "creditsY")).intValue() < y - 5, 1000);
		Host.press(Canvas.KEY_NUM5);
		assertEquals(4, Host.state());
	}
}
