/*
 * Shows the game description (string 32) in an alert titled "How to play" (string 4) that stays
 * until the user dismisses it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

/**
 * This class enables easy access to Alert.
 *
 */
public final class AlertHelper
{
	private static String message = Strings.getString(32);

	private AlertHelper()
	{
	}

	public static void showMessage(Display display)
	{
		Alert alert = new Alert(Strings.getString(4));
		alert.setTimeout(Alert.FOREVER);
		alert.setString(message);
		display.setCurrent(alert);
	}
}
