/*
 * Handles the commands of the master-password screens: login, changing the master password,
 * showing the hint, help and about. Login and password change both open a PasswordStore, compare
 * the digest of the entered text with the stored hash, and close the store afterwards. A
 * successful login places the decrypted key in Session, where EntityEditor reads it, and hands
 * control back to the midlet. screen.mode decides what Submit does. The controller also implements
 * Callback and is registered with HelpScreen.
 */
package unnamed;

import com.kgsoftware.SecMIDlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class MidletController implements CommandListener, Callback
{
    public PasswordForms screen;
    public SecMIDlet midlet;

    public MidletController(SecMIDlet midlet)
    {
        this.midlet = midlet;
        screen = new PasswordForms(this);
        HelpScreen.getInstance().callback = this;
    }

    public final void showMain()
    {
        screen.show(0, midlet.display);
    }

    /**
     * The password is trimmed before both hashing and decryption, so surrounding spaces are
     * ignored. A wrong password shows error string 12 in an alert that stays until dismissed, and
     * the screen returns to login mode 0. Any exception is printed and swallowed; the store is
     * then left unclosed and the current screen stays up.
     */
    private void login()
    {
        try
        {
            PasswordStore passwordStore = new PasswordStore();
            passwordStore.open();
            byte[] digest = passwordStore.getPasswordHash();
            String s = screen.getPassword().trim();
            if (CryptoUtil.arraysEqual(CryptoUtil.hashString(s), digest))
            {
                passwordStore.getStoredBytes();
                byte[] key = passwordStore.decryptData(s);
                Session.getInstance().key = key;
                midlet.loginSuccess();
            }
            else
            {
                Alert alert = new Alert("Error", StringResources.getInstance().getString(12), null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                screen.show(0, midlet.display, alert);
            }
            passwordStore.closeAndDeleteIfEmpty();
        }
        catch (Exception ex)
        {
            System.out.println("-----------exception-------------");
            ex.printStackTrace();
        }
    }

    private void changePassword()
    {
        // A non-negative code from validatePassword is the StringResources index of the error to
        // show.
        int i = CryptoUtil.validatePassword(screen.getPassword(), screen.getRetypedPassword());
        if (i >= 0)
        {
            Alert alert = new Alert("Error", StringResources.getInstance().getString(i), null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            screen.show(midlet.display, alert);
        }
        else
        {
            try
            {
                PasswordStore passwordStore = new PasswordStore();
               passwordStore.open();
                byte[] digest = passwordStore.getPasswordHash();
                // Nothing changes unless the old password matches the stored hash. The data must
                // be decrypted with the old password before setPassword replaces the hash, and it
                // is then re-encrypted under the new one, so this order must be kept.
                if (CryptoUtil.arraysEqual(CryptoUtil.hashString(screen.getOldPassword().trim()), digest))
                {
                    byte[] data = passwordStore.decryptData(screen.getOldPassword().trim());
                    passwordStore.setPassword(screen.getPassword().trim());
                    passwordStore.saveHint(screen.getHint());
                    passwordStore.encryptAndStore(data, screen.getPassword().trim());
                    // The confirmation alert keeps its default timeout and returns the screen to
                    // login mode 0.
                    Alert alert = new Alert("Done", StringResources.getInstance().getString(13), null, AlertType.CONFIRMATION);
                    screen.show(0, midlet.display, alert);
                }
                else
                {
                    Alert alert = new Alert("Error", StringResources.getInstance().getString(12), null, AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    screen.show(midlet.display, alert);
                }
                passwordStore.closeAndDeleteIfEmpty();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Commands are dispatched by reference against PasswordForms' static commands. Submit in a
     * mode other than 0 or 1 does nothing, and Cancel always returns to login mode 0.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == PasswordForms.exitCommand)
        {
            midlet.userExited();
        }
        else if (command == PasswordForms.submitCommand)
        {
            switch(screen.mode)
            {
                case 0: // login
                    login();
                break;

                case 1: // change password
                    changePassword();
                break;
            }
        }
        else if (command == PasswordForms.changePasswordCommand)
        {
            screen.show(1, midlet.display);
        }
        else if (command == PasswordForms.hintCommand)
        {
            try
            {
                // The store is opened only to read the hint, which is shown in an alert that stays
                // until dismissed.
                PasswordStore passwordStore = new PasswordStore();
                passwordStore.open();
                Alert alert = new Alert("Hint", passwordStore.getHint(), null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                screen.show(midlet.display, alert);
                passwordStore.closeAndDeleteIfEmpty();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else if (command == PasswordForms.helpCommand)
        {
            HelpScreen.getInstance().show(midlet.display);
        }
        else if (command == PasswordForms.cancelCommand)
        {
            screen.show(0, midlet.display);
        }
        else if (command == PasswordForms.aboutCommand)
        {
            AboutScreen.getInstance().show(midlet.display);
        }
    }

    /**
     * Implements Callback by returning the message for the screen's current mode.
     */
    public final String getMessage()
    {
        return screen.getModeMessage();
    }
}
