package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * Shows the help text of the screen in front, then returns to it.
 */
public final class HelpScreen
{
    private static HelpScreen instance = new HelpScreen();

    /**
     * Each screen puts itself here when built; show needs it set.
     */
    public Callback callback;

    public static HelpScreen getInstance()
    {
        return instance;
    }

    public final void show(Display display)
    {
        Alert alert = new Alert("Help", callback.getMessage(), null, AlertType.INFO);
        // Stays until dismissed, then the display goes back to the screen before it.
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert);
    }
}
