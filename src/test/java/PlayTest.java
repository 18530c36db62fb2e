/*
 * Plays the game with keys against one shared MIDlet, so the tests run in name order and each one
 * starts from the board, menu and saved settings that the one before left. States are compared as
 * raw numbers: 4 for the menu, 5 for the level intro, 6 for the board and 8 for the level end, as
 * the wait labels call them. Keys 2, 4, 6 and 8 move up, left, right and down, 5 selects or
 * undoes, * opens the menu and # pauses.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Plays levels 1 and 2 with the keys; each test goes on from where the one before left the game.
 * Level 1: start 4,8, fish 4,6, target 4,4, rocks around columns 3-6 and rows 3-10.
 * Level 2: start 7,8, fishes 8,8 and 9,8 on the board's right edge, a rock at 8,6.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
	@BeforeClass
	public static void start() throws InterruptedException
	{
		Host.start();
		Host.toMenu();
	}

	@Test
	public void test1LevelStartsAfterIntroAndMovesOneCellUntilARock() throws InterruptedException
	{
		long pressed = System.currentTimeMillis();
		Host.press(Canvas.KEY_NUM5);
		Host.waitFor("the level intro", () -> Host.state() == 5, 1000);
		assertEquals(1, Host.level());
		Host.waitFor("the board", () -> Host.state() == 6, 4000);
		// The intro lasts at least 3 s from the key press.
		assertTrue(System.currentTimeMillis() - pressed >= 3000);
		assertEquals("4,8", Host.cell(Host.game.player));
		// The pixel position follows the cell: column 4 is 52 pixels right of the play area's left
		// edge.
		assertEquals(Host.game.playArea.left + 4 * 13, Host.game.player.getX());

		Host.press(Canvas.KEY_NUM8);
		assertEquals("4,9", Host.cell(Host.game.player));
		// The LEFT game action has to move the player just as key 4 does.
		Host.press(Host.game.getKeyCode(Canvas.LEFT));
		assertEquals("3,9", Host.cell(Host.game.player));
		Host.press(Canvas.KEY_NUM4);
		// A second left from 3,9 leaves the player there, blocked.
		assertEquals("3,9", Host.cell(Host.game.player));
		Host.press(Canvas.KEY_NUM6);
		// Right and then up bring the player back to the start cell 4,8.
		Host.press(Canvas.KEY_NUM2);
		assertEquals("4,8", Host.cell(Host.game.player));
	}

	@Test
	public void test2UndoPutsPlayerAndPushedFishBack() throws InterruptedException
	{
		// The first up goes to 4,7; the second pushes the fish from 4,6 to 4,5 and takes its
		// place.
		Host.press(Canvas.KEY_NUM2, 2);
		assertEquals("4,6", Host.cell(Host.game.player));
		assertEquals("4,5", Host.cell(Host.fish(0)));
		// 5 undoes only the last move, so player and fish each go back one cell.
		Host.press(Canvas.KEY_NUM5);
		assertEquals("4,7", Host.cell(Host.game.player));
		assertEquals("4,6", Host.cell(Host.fish(0)));
	}

	@Test
	public void test3SolvedLevelIsSavedAndTheNextStarts() throws InterruptedException
	{
		// The first up pushes the fish to 4,5, and the second pushes it onto the target at 4,4,
		// which solves the level.
		Host.press(Canvas.KEY_NUM2, 2);
		Host.waitFor("Level Completed", () -> Host.state() == 8, 1000);
		// The next level is already saved when the level-end state shows.
		assertEquals(2, new SettingsStore().level);
		Host.waitFor("level 2", () -> Host.state() == 5, 4000);
		assertEquals(2, Host.level());
		Host.waitFor("the board", () -> Host.state() == 6, 4000);
	}

	@Test
	public void test4PushesAndMovesBlockedByFishEdgeAndRock() throws InterruptedException
	{
		// A fish with a second fish behind it:
		Host.press(Canvas.KEY_NUM6);
		// Two fishes in a row cannot be pushed, so the player stays at 7,8.
		assertEquals("7,8", Host.cell(Host.game.player));
		assertEquals("8,8", Host.cell(Host.fish(0)));
		// Down, right and up go to 7,9, then 8,9, and then push fish 0 from 8,8 to 8,7.
		Host.press(Canvas.KEY_NUM8);
		Host.press(Canvas.KEY_NUM6);
		Host.press(Canvas.KEY_NUM2);
		assertEquals("8,7", Host.cell(Host.fish(0)));
		// A fish at the board's edge, then one below a rock:
		Host.press(Canvas.KEY_NUM6);
		// Fish 1 at 9,8 lies on the right edge, so pushing it fails and the player stays.
		assertEquals("8,8", Host.cell(Host.game.player));
		assertEquals("9,8", Host.cell(Host.fish(1)));
		// Fish 0 at 8,7 lies right below the rock at 8,6, so it cannot be pushed up.
		Host.press(Canvas.KEY_NUM2);
		assertEquals("8,8", Host.cell(Host.game.player));
		assertEquals("8,7", Host.cell(Host.fish(0)));
		// The player at the board's edge:
		Host.press(Canvas.KEY_NUM8);
		// Down goes to 8,9 and right to 9,9; the second right is stopped by the edge.
		Host.press(Canvas.KEY_NUM6, 2);
		assertEquals("9,9", Host.cell(Host.game.player));
	}

	@Test
	public void test5StarOpensMenuWithResumeFirstAndResumeReturns() throws InterruptedException
	{
		Host.press(Canvas.KEY_STAR);
		assertEquals(4, Host.state());
		// During play the menu starts at item 0, Resume, and selects it.
		assertTrue(Host.menu().startAtZero);
		assertEquals(0, Host.menu().selected);
		// Up from 0 wraps round to 6, and down from 6 wraps back to 0.
		Host.press(Canvas.KEY_NUM2);
		assertEquals(6, Host.menu().selected);
		Host.press(Canvas.KEY_NUM8);
		assertEquals(0, Host.menu().selected);
		// Resume goes back to the board with the player still at 9,9.
		Host.press(Canvas.KEY_NUM5);
		assertEquals(6, Host.state());
		assertEquals("9,9", Host.cell(Host.game.player));
	}

	@Test
	public void test6SoundItemTogglesSavesAndPlaysMusic() throws InterruptedException
	{
		// Holds the music player, read from the sound object's private field, to check its state
		// after each toggle.
		Player music = (Player) Host.get(Host.game.sound, "player");
		Host.press(Canvas.KEY_STAR);
		// Two downs from Resume select item 2, the one these assertions treat as sound.
		Host.press(Canvas.KEY_NUM8, 2);
		Host.press(Canvas.KEY_NUM5);
		// The first toggle turns sound on, saves it and starts the music; the second turns it off
		// and stops it; the third turns it on again, so the later tests run with music.
		assertTrue(Host.game.progress.soundOn);
		assertTrue(new SettingsStore().soundOn);
		assertEquals(Player.STARTED, music.getState());
		Host.press(Canvas.KEY_NUM5);
		assertFalse(new SettingsStore().soundOn);
		assertTrue(music.getState() != Player.STARTED);
		Host.press(Canvas.KEY_NUM5);
		assertEquals(Player.STARTED, music.getState());
		// Two ups go back to Resume, which returns to the board.
		Host.press(Canvas.KEY_NUM2, 2);
		Host.press(Canvas.KEY_NUM5);
		assertEquals(6, Host.state());
	}

	@Test
	public void test7PauseStopsMovesAndMusic() throws InterruptedException
	{
		Player music = (Player) Host.get(Host.game.sound, "player");
		// While paused, the music stops and a move key is ignored; a second # brings back both.
		Host.press(Canvas.KEY_POUND);
		assertTrue(music.getState() != Player.STARTED);
		Host.press(Canvas.KEY_NUM4);
		assertEquals("9,9", Host.cell(Host.game.player));
		Host.press(Canvas.KEY_POUND);
		assertEquals(Player.STARTED, music.getState());
		Host.press(Canvas.KEY_NUM4);
		assertEquals("8,9", Host.cell(Host.game.player));
	}

	@Test
	public void test8ProgressAndSoundAreReadAtTheNextStart() throws Exception
	{
		// A new SettingsStore reads the saved record again, as the next start would, and finds
		// level 2 with sound on.
		assertEquals("bfish.ini", RecordStore.listRecordStores()[0]);
		SettingsStore next = new SettingsStore();
		assertEquals(2, next.level);
		assertTrue(next.soundOn);
	}
}
