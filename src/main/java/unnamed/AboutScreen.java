/*
 * Builds an about alert from the shared AppState: the packed version as text and, while the trial
 * flag is set, the first start time plus thirty days as the trial's end. One shared instance
 * serves every caller.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * Shows the name and version and, during the trial, the day it ends.
 */
public final class AboutScreen
{
    private static AboutScreen instance = new AboutScreen();

    public static AboutScreen getInstance()
    {
        return instance;
    }

    public final void show(Display display)
    {
        StringBuffer text = new StringBuffer("Password Keeper\nVersion ");
        text.append(CryptoUtil.versionToString(AppState.version));
        if (AppState.trial)
        {
            text.append("\nTrial ends on ");
            // The 30L makes the product long; 30 * 24 * 60 * 60 * 1000 is 2,592,000,000, which
            // overflows an int.
            text.append(CryptoUtil.formatDate(AppState.timestamp + 30L * 24 * 60 * 60 * 1000));
        }
        Alert alert = new Alert("About", text.toString(), null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert);
    }
}
