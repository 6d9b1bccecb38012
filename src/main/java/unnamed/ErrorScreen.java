/*
 * Builds the form shown once the trial has expired; its Exit and About commands go to the listener
 * passed in, which alone decides what they do.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Shown instead of the login once the trial has expired.
 */
public final class ErrorScreen
{
    /**
     * The shared static commands are compared by identity in that listener.
     */
    public final static Command exitCommand = new Command("Exit", Command.EXIT, 1);

    public final static Command aboutCommand = new Command("About", Command.SCREEN, 2);

    public Form form = new Form("Trial Expired");

    public ErrorScreen(CommandListener listener)
    {
        form.append("The trial period has ended.");
        form.addCommand(exitCommand);
        form.addCommand(aboutCommand);
        form.setCommandListener(listener);
    }

    public final void show(Display display)
    {
        display.setCurrent(form);
    }
}
