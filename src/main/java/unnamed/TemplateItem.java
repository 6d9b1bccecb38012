package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A kind of entry, such as a web login, with the defaults it gives a new entry.
 */
public final class TemplateItem
{
    public Image icon;
    public String name;
    public int defaultLength;    // The generator's maximum length.
    public boolean pronounceable;
    public int charsetFlags;     // 1 lower case, 2 capitals, 4 digits, 8 special characters.
    public int validDays;        // 999 for never.

    public TemplateItem(Image icon, String name, int defaultLength, boolean pronounceable, int charsetFlags, int validDays)
    {
        this.icon = icon;
        this.name = name;
        this.defaultLength = defaultLength;
        this.pronounceable = pronounceable;
        this.charsetFlags = charsetFlags;
        this.validDays = validDays;
    }

    /**
     * Copies the defaults; all are plain values, so later changes to the template do not reach the
     * entry.
     */
    public final void apply(UserRecord entry)
    {
        entry.maxLength = defaultLength;
        entry.pronounceable = pronounceable;
        entry.charsetFlags = charsetFlags;
        entry.validDays = validDays;
    }
}
