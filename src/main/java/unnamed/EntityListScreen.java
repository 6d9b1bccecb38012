/*
 * Drives the entries screen. The constructor builds three displayables: the entry list, the
 * template picker and the filter form. It makes this object their shared listener and the help
 * callback. show reloads the entries that pass AppState.filter from a SecEntityStore into a vector
 * whose indexes match the list lines. commandAction handles the commands of these screens and of
 * the EntityEditor, opening and closing a store around each read, write or delete, and calls show
 * afterwards to rebuild the list.
 */
package unnamed;

import com.kgsoftware.SecMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * The entries screen: lists the entries that pass the filter and opens
 * the templates, the filter and the entity editor.
 */
public final class EntityListScreen implements CommandListener, Callback
{
    /**
     * The commands are static, so every instance shares the same Command objects and commandAction
     * tells them apart by identity.
     */
    public final static Command addCommand = new Command("Add", Command.SCREEN, 1);

    public final static Command deleteCommand = new Command("Delete", Command.SCREEN, 2);

    public final static Command filterCommand = new Command("Filter", Command.SCREEN, 3);

    public final static Command helpCommand = new Command("Help", Command.SCREEN, 4);

    public final static Command exitCommand = new Command("Exit", Command.EXIT, 5);

    public final static Command okCommand = new Command("OK", Command.OK, 1);

    public SecMIDlet midlet;

    public EntityEditor editor;

    /**
     * An IMPLICIT list sends List.SELECT_COMMAND to its listener when a line is chosen.
     */
    public List list = new List("Entries", List.IMPLICIT);

    public List templateList = new List("Add Entity", List.IMPLICIT);

    public Form filterForm = new Form("Filter");

    private ChoiceGroup templateGroup = new ChoiceGroup("Template", ChoiceGroup.POPUP);

    private TextField nameField = new TextField("Name", "", 25, TextField.ANY);

    /** The PasswordEntry of each line of the list. */
    private Vector entries = new Vector();

    public EntityListScreen(SecMIDlet midlet)
    {
        this.midlet = midlet;
        editor = new EntityEditor(this);
        // Any later instance replaces this callback, so help always shows the text of the newest
        // entries screen.
        HelpScreen.getInstance().callback = this;

        list.addCommand(addCommand);
        list.addCommand(deleteCommand);
        list.addCommand(filterCommand);
        list.addCommand(helpCommand);
        list.addCommand(exitCommand);
        list.setCommandListener(this);

        // "All" takes index 0, so template i sits at index i + 1 in the group; saveFilter
        // subtracts one, turning "All" into -1.
        templateGroup.append("All", null);
        TemplateItem[] templates = TemplateLibrary.getInstance().templates;
        for (int i = 0; i < templates.length; i++)
        {
            templateList.append(templates[i].name, templates[i].icon);
            templateGroup.append(templates[i].name, templates[i].icon);
        }
        // The editor's cancel command is reused so the back/cancel branch of commandAction returns
        // to the list.
        templateList.addCommand(EntityEditor.cancelCommand);
        templateList.setCommandListener(this);

        filterForm.append(templateGroup);
        filterForm.append(nameField);
        filterForm.addCommand(okCommand);
        filterForm.addCommand(EntityEditor.cancelCommand);
        filterForm.setCommandListener(this);
    }

    /**
     * List the entries that pass the filter; an expired one is marked.
     */
    public final void show()
    {
        // Both are cleared together so that the index of a list line is always the index of its
        // PasswordEntry in the vector.
        list.deleteAll();
        entries.removeAllElements();
        try
        {
            SecEntityStore store = new SecEntityStore();
            store.open();
            store.loadEntities(AppState.filter, null, entries);
            store.close();
        }
        catch (Exception ex)
        {
            // A failed load is only printed; the list is then built from whatever the vector
            // holds.
            ex.printStackTrace();
        }
        for (int i = 0; i < entries.size(); i++)
        {
            PasswordEntry entry = (PasswordEntry) entries.elementAt(i);
            String label = entry.name;
            if (true == entry.isExpired())
            {
                // An expired entry is shown with a leading "* ", for example "Shop" becomes "*
                // Shop".
                label = "* " + label;
            }
            list.append(label, TemplateLibrary.getInstance().getTemplate(entry.templateId).icon);
        }
        midlet.display.setCurrent(list);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        Display display = midlet.display;
        try
        {
            // This test must come before the entry branch, which does not check the displayable
            // and would otherwise treat a template pick as an entry pick.
            if (command == List.SELECT_COMMAND && displayable == templateList)
            {
                editor.entity = TemplateLibrary.getInstance().createEntity(templateList.getSelectedIndex());
                // Mode 0 marks a new entity; save reads editor.mode and adds only in mode 0.
                editor.showMode(display, 0);
            }
            else if (command == List.SELECT_COMMAND && list.getSelectedIndex() >= 0)
            {
                SecEntityStore store = new SecEntityStore();
                store.open();
                // The selected line's index picks the PasswordEntry, and its recordId loads the
                // full entity from the store.
                editor.entity = store.getEntity(((PasswordEntry) entries.elementAt(list.getSelectedIndex())).recordId);
                store.close();
                editor.showMode(display, 2);
            }
            else if (command == EntityEditor.editCommand)
            {
                editor.showMode(display, 1);
            }
            else if (command == EntityEditor.oldPasswordsCommand)
            {
                editor.show(display, 2, true);
            }
            else if (command == EntityEditor.saveCommand)
            {
                save();
            }
            else if (command == EntityEditor.generatorOptionCommand)
            {
                editor.showOptions(display);
            }
            else if (command == addCommand)
            {
                display.setCurrent(templateList);
            }
            else if (command == deleteCommand && list.getSelectedIndex() >= 0)
            {
                SecEntityStore store = new SecEntityStore();
                store.open();
                store.deleteEntity(((PasswordEntry) entries.elementAt(list.getSelectedIndex())).recordId);
                store.close();
                // show reloads, so both the list and the vector drop the deleted entry.
                show();
            }
            else if (command == filterCommand)
            {
                display.setCurrent(filterForm);
            }
            else if (command == okCommand)
            {
                saveFilter();
            }
            else if (command == helpCommand || command == EntityEditor.helpCommand)
            {
                HelpScreen.getInstance().show(display);
            }
            else if (command == exitCommand)
            {
                // Exit goes through the MIDlet, which saves the state before it ends.
                midlet.userExited();
            }
            else if (command == EntityEditor.backCommand || command == EntityEditor.cancelCommand)
            {
                show();
            }
        }
        catch (Exception ex)
        {
            // An exception from any branch is only printed, and the screen in front stays as it
            // was.
            ex.printStackTrace();
        }
    }

    /**
     * Add or update the entry in the editor, if its fields are valid.
     */
    private void save() throws Exception
    {
        // A negative result means the fields are valid; otherwise it is the index of the error
        // text, for example 17 for a missing name and 18 for a missing password.
        int error = editor.validate();
        if (error >= 0)
        {
            Alert alert = new Alert("Error", StringResources.getInstance().getString(error), null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            // Once the alert is dismissed the editor form comes back with the user's input, so the
            // fields can be corrected.
            midlet.display.setCurrent(alert, editor.form);
            return;
        }
        SecEntityStore store = new SecEntityStore();
        store.open();
        // Mode 0 adds a new record; every other mode updates the existing one.
        if (0 == editor.mode)
        {
            store.addEntity(editor.readFields());
        }
        else
        {
            store.updateEntity(editor.readFields());
        }
        store.close();
        show();
    }

    /**
     * Take the filter from the form, keep it in the password store and list
     * the entries that pass it.
     */
    private void saveFilter() throws Exception
    {
        EntryFilter filter = new EntryFilter();
        // Index 0 ("All") gives -1, and index 1 gives template 0.
        filter.templateId = templateGroup.getSelectedIndex() - 1;
        filter.setFilterName(nameField.getString());
        AppState.filter = filter;
        PasswordStore passwordStore = new PasswordStore();
        passwordStore.open();
        passwordStore.saveFilter(filter);
        // The filter is kept in the password store and also in AppState, so it still applies after
        // a restart.
        passwordStore.closeAndDeleteIfEmpty();
        show();
    }

    public final String getMessage()
    {
        // Help on this screen shows string 4 of the string resources.
        return StringResources.getInstance().getString(4);
    }
}
