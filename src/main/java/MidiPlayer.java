/*
 * Wraps one Player for MIDI resources. play closes any previous player and realizes a new one from
 * a class-path resource; on failure it returns false and leaves no player. startLooping then
 * starts it once or endlessly.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer
{
	private Player player = null;
	public MidiPlayer()
	{
		player = null;
	}
	public final boolean play(String resource)
	{
		try
		{
			stop();
			release();
			player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
			if(player != null) player.realize();
		}
		catch(Exception ex)
		{
			if(player != null) player.close();
			player = null;
			return false;
		}
		return true;
	}
	public final void release()
	{
		if(player != null)
		{
			player.close();
			player = null;
		}
	}
	public final void stop()
	{
		try
		{
			if(player != null) player.stop();
		}
		catch(MediaException ex)
		{
		}
	}
	public final void startLooping(boolean looping)
	{
		try
		{
			if(player != null)
			{
				// A loop count of -1 repeats forever.
				if(looping) player.setLoopCount(-1);
				else player.setLoopCount(1);
				player.start();
			}
		}
		catch(MediaException ex)
		{
		}
	}
}
