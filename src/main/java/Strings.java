/**
 * This class is a simple string table.
 *
 */
public final class Strings
{
	/**
	 * One row of UI strings looked up by position. Entries sit in a fixed order, so inserting or
	 * removing one shifts every later index used by callers, such as AlertHelper's 4 and 32.
	 */
	private static final String[][] table =
	{
		{
			"Resume",
			"New game",
			"High scores",
			"Game controls",
			"How to play",
			"Credits",
			"Quit",

			"Loading, please wait...",
			"Presents",

			"Level",
			"Game Over",
			"You Win",
			"Level Completed",
			"Press 5 to Start",

			"Controls",
			"Keys",
			"Actions",

			"Move up",
			"Move down",
			"Move left",
			"Move right",

			"Select or Undo",

			"Menu",
			"Pause",

			"Paused",

			"Enter your name",
			"OK",

			"Actions",

			"Score",

			"Sound On",
			"Sound Off",

			"Highscore",
			
			"Busy Fish is based on an old console game called Shove It! It consists of 40 levels." +
			" You can save and auto load the " +
			"last level you play.\n" + "Each level is an addictive puzzle game where you must " +
			"push corals onto targets. More levels more complex.\n" + "The objective of this game is to" +
			" push all of the corals onto targets.\n" + "Remember that the player can only push." +
			" It can't pull corals. If you get stuck, you will have to restart the level!\n"
		},
	};

	public static String getString(int index)
	{
		// Always reads row 0; an index outside the row throws ArrayIndexOutOfBoundsException.
		return table[0][index];
	}
}
