/*
 * Builds and drives the single form used to add, edit or show one UserRecord, along with the
 * generator options sub-screen attached to it. The caller sets entity and then calls show or
 * showMode with a mode: 0 for add, 1 for edit, 2 for show. Each call clears the form, appends the
 * fields that mode needs, fills them from entity, swaps the command set and makes the form
 * current. Saving goes through validate and then readFields, which writes the fields back into
 * entity using the session key. The Generate command and the options panel both read and update
 * generator settings on the same entity, and the panel returns to the form through the display
 * remembered by the last show or showOptions call.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.TextField;

public final class EntityEditor
{
    /**
     * The commands are static and public so listeners can test a command against them with ==, as
     * the Generate handler does.
     */
    public static final Command backCommand = new Command("Back", Command.CANCEL, 1);
    public static final Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    public static final Command saveCommand = new Command("Save", Command.OK, 2);
    public static final Command oldPasswordsCommand = new Command("Old Passwords", Command.SCREEN, 3);
    public static final Command editCommand = new Command("Edit", Command.SCREEN, 4);
    public static final Command generatorOptionCommand = new Command("Generator Option", Command.SCREEN, 5);
    public static final Command helpCommand = new Command("Help", Command.SCREEN, 6);
    public static final Command generateCommand = new Command("Generate", Command.ITEM, 1);
    public Form form;
    private TextField nameField;
    private TextField userIdField;
    private TextField passwordField;
    private TextField expiryField;
    private TextField viewNameField;
    private TextField viewUserIdField;
    private TextField viewPasswordField;
    private TextField previousPasswordField;
    private TextField olderPasswordField;
    /**
     * Holds the last mode passed to show: 0 for add, 1 for edit, 2 for show.
     */
    public int mode;
    /**
     * Must be set before show, showOptions or the Generate command runs, because each of them
     * dereferences it.
     */
    public UserRecord entity;
    public GeneratorOptionsForm optionsPanel;
    /**
     * Set by show and showOptions. The options listener uses it to return to form, so one of those
     * two must have run first.
     */
    private Display display;

    /**
     * Every field is created once here, and show later chooses which ones to append, so both the
     * editable and the read-only sets live as long as the form. Field sizes cap input at 25
     * characters for name and id, 15 for passwords and 3 digits for expiry.
     */
    private void createForm(CommandListener listener)
    {
        form = new Form("Add Entity");

        nameField = new TextField("Name", "", 25, TextField.ANY);
        userIdField = new TextField("User/Card Id ", "", 25, TextField.ANY);
        passwordField = new TextField("Password/PIN", "", 15, TextField.ANY);
        expiryField = new TextField("Expires in days", "", 3, TextField.NUMERIC);

        viewNameField = new TextField("Name", "", 25, TextField.UNEDITABLE);
        viewUserIdField = new TextField("User/Card Id", "", 25, TextField.UNEDITABLE);
        viewPasswordField = new TextField("Password/PIN", "", 15, TextField.UNEDITABLE);
        previousPasswordField = new TextField("Previous Password/PIN", "", 15, TextField.UNEDITABLE);
        olderPasswordField = new TextField("Older Password/PIN", "", 15, TextField.UNEDITABLE);

        form.addCommand(cancelCommand);
        form.addCommand(saveCommand);
        form.addCommand(generatorOptionCommand);
        form.addCommand(helpCommand);
        form.setCommandListener(listener);
        passwordField.addCommand(generateCommand);
        // Generate picks a pronounceable or random generator from entity.pronounceable, gives it
        // entity.charsetFlags as its mode and writes a password of entity.maxLength characters
        // into the field. The text reaches entity only later, when readFields runs.
        passwordField.setItemCommandListener(new ItemCommandListener() {
            public final void commandAction(Command command, Item item)
            {
                if (command == generateCommand)
                {
                    TextField field = (TextField) item;
                    PasswordGenerator generator = null;
                    if (true == entity.pronounceable)
                    {
                        generator = new PronounceableGenerator();
                    }
                    else
                    {
                        generator = new RandomGenerator();
                    }
                    generator.mode = entity.charsetFlags;
                    field.setString( generator.generate(entity.maxLength) );
                }
            }
        });
    }

    public EntityEditor(CommandListener listener)
    {
        createForm(listener);

        // Done copies the panel's values into entity, and an unparsable length falls back to the
        // defaultLength of the entity's template. Both Done and Cancel return to form, while Help
        // opens the help screen.
        optionsPanel = new GeneratorOptionsForm(
            new CommandListener()
            {
                public final void commandAction(Command command, Displayable displayable)
                {
                    if (command == GeneratorOptionsForm.doneCommand)
                    {
                        try
                        {
                            entity.maxLength = optionsPanel.getMaxLength();
                        }
                        catch (NumberFormatException ex)
                        {
                            entity.maxLength = TemplateLibrary.getInstance().getTemplate(entity.templateId).defaultLength;
                        }
                        entity.pronounceable = optionsPanel.isPronounceable();
                        entity.charsetFlags = optionsPanel.getCharsetFlags();
                        display.setCurrent(form);
                    }
                    else if (command == GeneratorOptionsForm.cancelCommand)
                    {
                        display.setCurrent(form);
                    }
                    else if (command == GeneratorOptionsForm.helpCommand)
                    {
                        HelpScreen.getInstance().show(display);
                    }
                }
            }
        );

    }

    private void clearFields()
    {
        // deleteAll lets each mode start from an empty form. Blanking every field stops values
        // from a previous entity, such as its old passwords, from showing when the new one lacks
        // them.
        form.deleteAll();
        nameField.setString("");
        userIdField.setString("");
        passwordField.setString("");
        expiryField.setString("");

        viewNameField.setString("");
        viewUserIdField.setString("");
        viewPasswordField.setString("");
        previousPasswordField.setString("");
        olderPasswordField.setString("");
    }

    public final void showMode(Display display, int mode)
    {
        show(display, mode, false);
    }

    /**
     * A mode other than 0, 1 or 2 leaves the form empty with its commands unchanged, but the form
     * is still made current.
     */
    public final void show(Display display, int mode, boolean forceForm)
    {
        this.display = display;
        // set the fields according to current mode and entity
        clearFields();
        this.mode = mode;

        switch(mode)
        {
            case 0: // add
                form.setTitle("Adding " + TemplateLibrary.getInstance().getTemplate(entity.templateId).name);
                form.append(nameField);
                form.append(userIdField);
                form.append(passwordField);
                form.append(expiryField);
                // 999 marks no expiry, which is also the largest value the 3-digit field can hold.
                // It shows as an empty field, and readFields maps an empty or unparsable field
                // back to 999.
                if (999 != (entity.validDays)) { expiryField.setString(String.valueOf(entity.validDays)); }
                else { expiryField.setString(""); }
                // Commands stay on the form across show calls, so each mode adds and removes them
                // explicitly. Under MIDP, adding a command that is already present has no effect.
                form.addCommand(saveCommand);
                form.addCommand(generatorOptionCommand);
                form.removeCommand(oldPasswordsCommand);
                form.removeCommand(editCommand);
                form.removeCommand(backCommand);
                form.addCommand(cancelCommand);
            break;

            case 1: // edit
                form.setTitle("Editing " + TemplateLibrary.getInstance().getTemplate(entity.templateId).name);
                form.append(nameField);
                form.append(userIdField);
                form.append(passwordField);
                form.append(expiryField);
                if (999 != (entity.validDays)) { expiryField.setString(String.valueOf(entity.validDays)); }
                else { expiryField.setString(""); }
                // Edit mode pre-fills the editable fields and decrypts the current password with
                // the session key.
                nameField.setString(entity.name);
                userIdField.setString(entity.username);
                passwordField.setString(entity.decryptCurrent(Session.getInstance().key));
                if (true == entity.isExpired())
                {
                    form.setTitle("* " + form.getTitle());
                }
                form.addCommand(saveCommand);
                form.addCommand(generatorOptionCommand);
                form.removeCommand(oldPasswordsCommand);
                form.removeCommand(editCommand);
                form.removeCommand(backCommand);
                form.addCommand(cancelCommand);
            break;

            case 2: // show
                form.setTitle("Showing " + TemplateLibrary.getInstance().getTemplate(entity.templateId).name);
                form.append(viewNameField);
                form.append(viewUserIdField);
                form.append(viewPasswordField);
                // With forceForm, the previous and older passwords are shown inline and the Old
                // Passwords command is dropped. Otherwise that command is added in their place.
                if (true == forceForm)
                {
                    form.append(new Spacer(200, 5));
                    form.append(previousPasswordField);
                    form.append(olderPasswordField);
                    form.removeCommand(oldPasswordsCommand);
                }
                else
                {
                    form.addCommand(oldPasswordsCommand);
                }
                viewNameField.setString(entity.name);
                viewUserIdField.setString(entity.username);
                viewPasswordField.setString(entity.decryptCurrent(Session.getInstance().key));
                // When decryption returns null, the field keeps the empty string set by
                // clearFields.
                String s = entity.decryptPrevious(Session.getInstance().key);
                if (null != s)
                {
                    previousPasswordField.setString(s);
                }
                s = entity.decryptOlder(Session.getInstance().key);
                if (null != s)
                {
                    olderPasswordField.setString(s);
                }
                if (true == entity.isExpired())
                {
                    form.setTitle("* " + form.getTitle());
                }
                // Show mode is read-only: Save and Generator Option are removed, and Edit and Back
                // replace Cancel.
                form.removeCommand(saveCommand);
                form.removeCommand(generatorOptionCommand);
                form.addCommand(editCommand);
                form.removeCommand(cancelCommand);
                form.addCommand(backCommand);
            break;

        }

        display.setCurrent(form);
    }

    /**
     * Returns -1 when both name and password contain non-whitespace text. Otherwise it returns 17
     * for an empty name or 18 for an empty password. The name is checked first, so a form with
     * both empty gives 17, and the id and expiry fields are not checked.
     */
    public final int validate()
    {
        int result = -1;
        if (0 == nameField.getString().trim().length())
        {
            result = 17;
        }
        else if (0 == passwordField.getString().trim().length())
        {
            result = 18;
        }
        return result;
    }

    /**
     * Name and id are stored untrimmed, and the password is stored through setPassword with the
     * session key. An empty or non-numeric expiry becomes 999, and the method returns the same
     * entity object it filled.
     */
    public final UserRecord readFields()
    {
        entity.name = nameField.getString();
        entity.username = userIdField.getString();
        entity.setPassword(passwordField.getString(), Session.getInstance().key);
        try
        {
            entity.validDays = Integer.parseInt(expiryField.getString());
        }
        catch (NumberFormatException ex)
        {
            entity.validDays = 999;
        }
        return entity;
    }

    /**
     * The panel is loaded from entity before it is shown, so it starts from the record's current
     * generator settings.
     */
    public final void showOptions(Display display)
    {
        this.display = display;
        optionsPanel.setValues(entity.charsetFlags, entity.pronounceable, entity.maxLength);
        optionsPanel.show(display);
    }

}
