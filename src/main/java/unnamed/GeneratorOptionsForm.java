/*
 * Builds the MIDP form where the user picks the length, character types and style of generated
 * passwords. setValues fills the controls from a bit mask of character flags, and getCharsetFlags
 * rebuilds that mask from the current selections. Bit 1 is lowercase, 2 is capitals, 4 is digits
 * and 8 is special characters. These are the same bits RandomGenerator tests. The caller's
 * listener receives the Done, Cancel and Help commands.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The form that represents the options
 * for password generation.
 */
public final class GeneratorOptionsForm {
    /**
     * The order matters: setValues and getCharsetFlags treat index 0 as Numeric, 1 as Alphabetic
     * and 2 as Alpha Numeric.
     */
    private static final String[] typeOptions = { "Numeric", "Alphabetic",
            "Alpha Numeric" };
    private static final String[] extraOptions = { "Capitals",
            "Special Characters" };
    private static final String[] generatorOptions = { "Pronounceable",
            "Random" };

    public Form form = new Form("Generator Options");
    /**
     * Accepts at most two characters, so getMaxLength cannot return more than two digits.
     */
    private TextField maxLengthField = new TextField("Max Length", "", 2,
            TextField.NUMERIC);
    private ChoiceGroup typeGroup = new ChoiceGroup("Type",
            ChoiceGroup.EXCLUSIVE, typeOptions, null);
    private ChoiceGroup extrasGroup = new ChoiceGroup("Additional Characters",
            ChoiceGroup.MULTIPLE, extraOptions, null);
    private ChoiceGroup generatorGroup = new ChoiceGroup("Generator Type",
            ChoiceGroup.EXCLUSIVE, generatorOptions, null);

    /**
     * The commands are static, so one listener can tell them apart by reference whichever form
     * instance raised them.
     */
    public static Command doneCommand = new Command("Done", Command.OK, 1);
    public static Command cancelCommand = new Command("Cancel", Command.CANCEL,
            2);
    public static Command helpCommand = new Command("Help", Command.HELP, 3);

    public GeneratorOptionsForm(CommandListener listener) {
        form.append(maxLengthField);
        form.append(typeGroup);
        form.append(extrasGroup);
        form.append(generatorGroup);

        form.addCommand(doneCommand);
        form.addCommand(cancelCommand);
        form.addCommand(helpCommand);
        form.setCommandListener(listener);
    }

    /**
     * Turns a mode mask into control selections. For example, mode 7 (1|2|4) selects Alpha Numeric
     * and Capitals, and mode 4 selects Numeric.
     */
    public final void setValues(int mode, boolean isPronounceable, int maxLen) {
        maxLengthField.setString(String.valueOf(maxLen));
        if (true == isPronounceable)
            generatorGroup.setSelectedIndex(0, true);
        else
            generatorGroup.setSelectedIndex(1, true);

        // Both extras are cleared first so that choices left from an earlier call cannot survive
        // into the new mode.
        extrasGroup.setSelectedIndex(0, false);
        extrasGroup.setSelectedIndex(1, false);
        // Any letter bit means an alphabetic type. Calling setSelectedIndex with true on an
        // exclusive group deselects the other entries, so the next line can replace index 1 with
        // 2.
        if (0 != (mode & 2) || 0 != (mode & 1)) {
            typeGroup.setSelectedIndex(1, true);
            // If no letter bit is set, a mask that has only bit 8 leaves the type group unchanged.
            if (0 != (mode & 4))
                typeGroup.setSelectedIndex(2, true);
            if (0 != (mode & 2))
                extrasGroup.setSelectedIndex(0, true);
            if (0 != (mode & 8))
                extrasGroup.setSelectedIndex(1, true);
        } else if (0 != (mode & 4))
            typeGroup.setSelectedIndex(0, true);
    }

    /**
     * Inverse of setValues. For example, Alpha Numeric with Capitals gives 1|4|2 = 7, and Numeric
     * gives 4 whatever extras are ticked.
     */
    public final int getCharsetFlags() {
        int flags = 0;

        if (0 == typeGroup.getSelectedIndex())
            flags = 4;
        else if (1 == typeGroup.getSelectedIndex()
                || 2 == typeGroup.getSelectedIndex()) {
            flags = 1;
            if (2 == typeGroup.getSelectedIndex())
                flags = flags | 4;
            // Extras count only for the alphabetic types. Numeric output never gets capitals or
            // special characters.
            if (extrasGroup.isSelected(0))
                flags = flags | 2;
            if (extrasGroup.isSelected(1))
                flags = flags | 8;
        }
        return flags;
    }

    /**
     * Returns true when the pronounceable generator is selected.
     */
    public final boolean isPronounceable() {
        if (0 == generatorGroup.getSelectedIndex())
            return true;
        else
            return false;
    }

    /**
     * An empty field, or any text that is not an integer, makes parseInt throw
     * NumberFormatException to the caller.
     */
    public final int getMaxLength() throws NumberFormatException {
        int maxLen = Integer.parseInt(maxLengthField.getString());
        return maxLen;
    }

    public final void show(Display disp) {
        disp.setCurrent(form);
    }
}
