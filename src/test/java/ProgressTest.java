/*
 * Checks new game, the loading of every level file, the saved settings record and the level
 * chooser against one shared MIDlet. The tests run in name order and build on what the one before
 * left, such as the saved level 3 that the chooser test expects. State 11 is reached from the menu
 * item the chooser test picks, and state 10 is what the last test waits for as the credits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * New game, the level chooser, the saved settings and the level files; each test goes on from
 * where the one before left the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest
{
	@BeforeClass
	public static void start() throws InterruptedException
	{
		Host.start();
		Host.toMenu();
	}

	@Test
	public void test1NewGameAtSavedLevelOneStartsLevelOne() throws InterruptedException
	{
		// The saved progress starts at level 1, and 5 in the menu starts that level's intro.
		assertEquals(1, Host.game.progress.level);
		Host.press(Canvas.KEY_NUM5);
		assertEquals(5, Host.state());
		assertEquals(1, Host.level());
	}

	@Test
	public void test2EveryLevelFileLoadsAsAPlayableBoard()
	{
		char[][] map = (char[][]) Host.get(Host.game, "levelMap");
		char[] start = (char[]) Host.get(Host.game, "startPos");
		for (int n = 1; n <= 40; n++)
		{
			for (int y = 0; y < 16; y++)
				Arrays.fill(map[y], (char) 9);
			Host.game.startLevel(n);
			int[] count = new int[4];
			for (int y = 0; y < 16; y++)
			{
				for (int x = 0; x < 10; x++)
				{
					assertTrue("level " + n, map[y][x] < 4);
					// Each cell value from 0 to 3 serves as an index into count.
					count[map[y][x]]++;
				}
			}
			assertTrue("level " + n, count[3] > 0);
			// Cells of value 1 and value 3 must be equal in number, and that number must match the
			// fishes loaded.
			assertEquals("level " + n, count[1], count[3]);
			assertEquals("level " + n, count[3], Host.game.fishes.size());
			// The start cell must hold a value below 2, and the player must stand on it.
			assertTrue("level " + n, map[start[1]][start[0]] < 2);
			assertEquals("level " + n, (int) start[0] + "," + (int) start[1], Host.cell(Host.game.player));
		}
	}

	@Test
	public void test3SettingsRecordIsReadBackAfterSave() throws Exception
	{
		Host.game.progress.level = 3;
		Host.game.progress.save();
		Host.game.progress.soundOn = true;
		Host.game.progress.save();
		SettingsStore read = new SettingsStore();
		assertEquals(3, read.level);
		assertTrue(read.soundOn);
		// Two saves leave one record with both fields, so save writes over the record instead of
		// adding a new one.
		assertEquals(1, RecordStore.openRecordStore("bfish.ini", false).getNumRecords());
	}

	@Test
	public void test4ChooserOpensAtSavedLevelAndIsHeldAtBothEnds() throws InterruptedException
	{
		Host.press(Canvas.KEY_STAR);
		// A key moved in the menu must not move the chooser.
		Host.press(Canvas.KEY_NUM4);
		Host.press(Canvas.KEY_NUM8);
		Host.press(Canvas.KEY_NUM5);
		assertEquals(11, Host.state());
		assertEquals(3, Host.chosenLevel());
		// Right at the saved level 3 stays at 3, and three lefts from 3 stop at 1.
		Host.press(Canvas.KEY_NUM6);
		assertEquals(3, Host.chosenLevel());
		Host.press(Canvas.KEY_NUM4, 3);
		assertEquals(1, Host.chosenLevel());
	}

	@Test
	public void test5ChooserStartsThePickedLevel() throws InterruptedException
	{
		// Right moves from 1 to 2, and 5 starts level 2.
		Host.press(Canvas.KEY_NUM6);
		Host.press(Canvas.KEY_NUM5);
		assertEquals(5, Host.state());
		assertEquals(2, Host.level());
	}

	@Test
	public void test6LastLevelShowsYouWinThenCredits() throws InterruptedException
	{
		// Setting the saved level to 40 makes the chooser open at the last level; down selects the
		// chooser item, the first 5 opens it and the second starts level 40.
		Host.game.progress.level = 40;
		Host.press(Canvas.KEY_STAR);
		Host.press(Canvas.KEY_NUM8);
		Host.press(Canvas.KEY_NUM5, 2);
		assertEquals(40, Host.level());
		Host.waitFor("the board", () -> Host.state() == 6, 4000);
		for (int i = 0; i < Host.game.fishes.size(); i++)
		{
			TweenSprite fish = Host.fish(i);
			// Placing each fish sprite straight onto its target cell solves the level without any
			// key.
			fish.setPosition(Host.game.playArea.left + fish.targetCell.x * 13, Host.game.playArea.top + fish.targetCell.y * 13);
		}
		Host.waitFor("You Win", () -> Host.state() == 8, 1000);
		Host.waitFor("the credits", () -> Host.state() == 10, 4000);
		// After the last level the saved level stays at 40.
		assertEquals(40, Host.game.progress.level);
		Host.press(Canvas.KEY_NUM5);
		// 5 leaves the credits for a menu without Resume.
		assertFalse(Host.menu().startAtZero);
	}
}
