/*
 * Builds and shows three password forms (login, change password, create master password) and reads
 * back what the user typed in them. Each form is built once, on first use, and then reused. The
 * public mode field selects which form the getters read, and show sets that mode before displaying
 * the form. Getters find a field by its label text, so each label must stay unique within its
 * form. All commands go to the one listener passed to the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.TextField;

public final class PasswordForms
{
    /**
     * These labels are shown to the user and are also the keys getFieldValue matches on, so
     * changing one changes the lookup too.
     */
    private static String hintLabel = "A Hint";
    private static String enterPasswordLabel = "Enter master password";
    private static String currentPasswordLabel = "Current master password";
    private static String newPasswordLabel = "New master password";
    private static String retypeNewPasswordLabel = "Retype new master password";
    private static String passwordLabel = "Master password";
    private static String retypePasswordLabel = "Retype master password";
 
    /**
     * The commands are static and shared by every form, so a listener can tell them apart by
     * reference equality whichever form fired them.
     */
    public final static Command submitCommand = new Command("Submit", Command.OK, 1);

    public final static Command exitCommand = new Command("Exit", Command.EXIT, 2);

    public final static Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);

    public final static Command hintCommand = new Command("Hint", Command.SCREEN, 3);

    public final static Command changePasswordCommand = new Command("Change Password", Command.SCREEN, 4);

    public final static Command helpCommand = new Command("Help", Command.SCREEN, 5);

    public final static Command aboutCommand = new Command("About", Command.SCREEN, 6);

    /**
     * Each form captures this listener when it is built, so it must be set before the first show.
     */
    private CommandListener commandListener = null;

    private Form loginForm = null;

    private Form changePasswordForm = null;

    private Form createPasswordForm = null;

    /** 0: login, 1: change password, 2: create master password */
    public int mode;

    /**
     * Returns the cached login form, or builds it on first call with a single masked field limited
     * to 10 characters.
     */
    private Form getLoginForm() 
    {
        if (null == loginForm) 
        {
            loginForm = new Form("Login");
            TextField password = new TextField(enterPasswordLabel, "", 10,
                    TextField.PASSWORD);
            loginForm.append(password);
            
            loginForm.addCommand(submitCommand);
            loginForm.addCommand(exitCommand);
            loginForm.addCommand(hintCommand);
            loginForm.addCommand(changePasswordCommand);
            loginForm.addCommand(helpCommand);
            loginForm.addCommand(aboutCommand);
            loginForm.setCommandListener(commandListener);
        }
        return loginForm;
    }

    private Form getChangePasswordForm() 
    {
        if (null == changePasswordForm) 
        {
            changePasswordForm = new Form("Change Password");
            
            TextField currentPassword = new TextField(currentPasswordLabel, "",
                    10, TextField.PASSWORD);
            changePasswordForm.append(currentPassword);
            
            TextField newPassword = new TextField(newPasswordLabel, "", 10,
                    TextField.PASSWORD);
            changePasswordForm.append(newPassword);
            
            TextField confirmNew = new TextField(retypeNewPasswordLabel, "", 10,
                    TextField.PASSWORD);
            changePasswordForm.append(confirmNew);
            
            // A 300 by 5 spacer separates the password fields from the hint field; clearFields and
            // getFieldValue skip it.
            changePasswordForm.append(new Spacer(300, 5));
            
            // Constraint 0 allows any text, up to 50 characters, unmasked.
            TextField hint = new TextField(hintLabel, "", 50, 0);
            changePasswordForm.append(hint);
            
            changePasswordForm.addCommand(submitCommand);
            changePasswordForm.addCommand(cancelCommand);
            changePasswordForm.addCommand(helpCommand);
            changePasswordForm.addCommand(aboutCommand);
            changePasswordForm.setCommandListener(commandListener);
        }
        return changePasswordForm;
    }

    private Form getCreatePasswordForm() 
    {
        if (null == createPasswordForm) 
        {
            createPasswordForm = new Form("Create Master Password");
            
            TextField newPassword = new TextField(passwordLabel, "", 10,
                    TextField.PASSWORD);
            createPasswordForm.append(newPassword);
            
            TextField confirmPassword = new TextField(retypePasswordLabel, "",
                    10, TextField.PASSWORD);
            createPasswordForm.append(confirmPassword);
            
            createPasswordForm.append(new Spacer(300, 5));
            
            TextField hint = new TextField(hintLabel, "", 50, 0);
            createPasswordForm.append(hint);
            
            createPasswordForm.addCommand(submitCommand);
            createPasswordForm.addCommand(exitCommand);
            createPasswordForm.addCommand(helpCommand);
            createPasswordForm.addCommand(aboutCommand);
            createPasswordForm.setCommandListener(commandListener);
        }
        return createPasswordForm;
    }

    public PasswordForms(CommandListener commandListener) 
    {
        this.commandListener = commandListener;
    }

    /**
     * Empties every text field in the form; items that are not TextFields throw ClassCastException
     * on the cast and are passed over.
     */
    private static void clearFields(Form form) 
    {
        for (int i = 0; i < form.size(); i += 1) 
        {
            try
            {
                TextField field = (TextField) form.get(i);
                field.setString("");
            }
            catch (ClassCastException cce) {}
        }
    }

    /**
     * Returns the text of the first item whose label equals the given one, or null when none
     * matches; a matching item that is not a TextField is skipped.
     */
    private static String getFieldValue(Form form, String label) 
    {
        for (int i = 0; i < form.size(); i += 1) 
        {
            try
            {
                if (form.get(i).getLabel() != null && 
                        form.get(i).getLabel().equals(label))
                {
                    TextField hint = (TextField) form.get(i);
                    return hint.getString();
                }
            }
            catch (ClassCastException cce) {}
        }
        return null;
    }

    /**
     * In mode 0 this reads the login field, in mode 1 the new password and in mode 2 the first
     * password of the create form.
     */
    public final String getPassword() 
    {
        String label = null;
        Form form = null;
        switch (mode) 
        {
            case 2:
                form = getCreatePasswordForm();
                label = passwordLabel;
                break;
            case 0:
                form = getLoginForm();
                label = enterPasswordLabel;
                break;
            case 1:
                form = getChangePasswordForm();
                label = newPasswordLabel;
                break;
        }
        return getFieldValue(form, label);
    }

    /**
     * Only the change form has a current password field, so every mode but 1 returns null.
     */
    public final String getOldPassword() 
    {
        String label = null;
        Form form = null;
        switch (mode) 
        {
            case 1:
                form = getChangePasswordForm();
                label = currentPasswordLabel;
                break;
        }
        if (null != label) 
        {
            return getFieldValue(form, label);
        }
        return null;
    }

    /**
     * The login form has no confirmation field, so mode 0 returns null.
     */
    public final String getRetypedPassword() 
    {
        String label = null;
        Form form = null;
        switch (mode) 
        {
            case 2:
                form = getCreatePasswordForm();
                label = retypePasswordLabel;
                break;
            case 1:
                form = getChangePasswordForm();
                label = retypeNewPasswordLabel;
                break;
        }
        if (null != label) {
            return getFieldValue(form, label);
        }
        return null;
    }

    /**
     * Both forms with a hint use the same label, so only the form chosen by mode differs.
     */
    public final String getHint() 
    {
        String label = null;
        Form form = null;
        switch (mode) 
        {
            case 2:
                form = getCreatePasswordForm();
                label = hintLabel;
                break;
            case 1:
                form = getChangePasswordForm();
                label = hintLabel;
                break;
        }
        if (null != label) 
        {
            return getFieldValue(form, label);
        }
        return null;
    }

    /**
     * Stores pMode, then picks the form: 2 is create, 1 is change, and any other value falls to
     * login.
     */
    public final void show(int pMode, Display d, Alert prev) 
    {
        Form frm = null;
        mode = pMode;
        switch (mode) 
        {
            case 2:
                frm = getCreatePasswordForm();
                break;
            case 1:
                frm = getChangePasswordForm();
                break;
            default:
                frm = getLoginForm();
                break;
        }
        // Fields are cleared on each show, so after an error alert the user types every field
        // again.
        clearFields(frm);
        if (null != prev) 
        {
            // With an alert, the display shows it first and moves to the form when it is
            // dismissed.
            d.setCurrent(prev, frm);
        }
        else 
        {
            d.setCurrent(frm);
        }
    }

    public final void show(int pMode, Display d) 
    {
        show(pMode, d, null);
    }

    /**
     * Re-shows the form for the current mode, used to put an alert in front of it.
     */
    public final void show(Display d, Alert prev) 
    {
        show(mode, d, prev);
    }

    /**
     * Maps the mode to a string index: mode 2 gives 1, mode 0 gives 2, mode 1 gives 3, and any
     * other mode gives 0.
     */
    public final String getModeMessage() 
    {
        int i = 0;
        switch (mode) 
        {
            case 2:
                i = 1;
                break;
            case 0:
                i = 2;
                break;
            case 1:
                i = 3;
                break;
        }
        return StringResources.getInstance().getString(i);
    }
}
