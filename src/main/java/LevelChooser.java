/*
 * Lets the player step between level 1 and the highest reached level in game.progress with key
 * flags 2 and 3, draws the current pick, and starts that level on flag 6.
 */
import javax.microedition.lcdui.Graphics;

/**
 * This class enables players to choose a level.
 *
 */
public final class LevelChooser
{
	private GameCanvas game;
	private int level;

	public LevelChooser(GameCanvas game)
	{
		this.game = game;
		resetLevel();
	}

	public final void resetLevel()
	{
		// Starts at the highest reached level, so that is the default pick.
		level = game.progress.level;
	}

	public final void handleInput()
	{
		// Each flag is cleared once handled, so one key release moves one step.
		if (game.keyUpFlags[2])
		{
			game.keyUpFlags[2] = false;
			level--;
			if (level < 1)
				level = 1;
		}
		if (game.keyUpFlags[3])
		{
			game.keyUpFlags[3] = false;
			level++;
			if (level > game.progress.level)
				level = game.progress.level;
		}
		if (game.keyUpFlags[6])
		{
			game.keyUpFlags[6] = false;
			game.startLevel(level);
		}
	}

	public final void draw(Graphics g)
	{
		GameCanvas.drawOutlinedText(g, "CHOOSE LEVEL:", game.mediumFont, game.offsetX + 88, game.offsetY + 80);
		GameCanvas.drawOutlinedText(g, "< Level " + level + " >", game.largeFont, game.offsetX + 88, game.offsetY + 120);
	}
}
