/*
 * Loads the list of templates once from a bundled resource and hands out templates and new
 * UserRecords built from them. loadInstance must be called before getInstance, which otherwise
 * returns null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class TemplateLibrary
{
    private static TemplateLibrary instance;
    public TemplateItem[] templates;

    public TemplateLibrary() throws Exception
    {
        // The resource holds an int count followed, for each template, by an image path, a UTF
        // string, an int, a boolean and two ints. Java evaluates constructor arguments left to
        // right, so the values are read in that order. A missing resource leaves templates null.
        InputStream istream = getClass().getResourceAsStream("/Resource/TEMPLATE");
        if (istream != null)
        {
            DataInputStream ds = new DataInputStream(istream);
            int count = ds.readInt();
            templates = new TemplateItem[count];
            for (int x = 0; x < count; x++)
            {
                Image icon = Image.createImage(ds.readUTF());
                templates[x] = new TemplateItem(icon, ds.readUTF(), ds.readInt(), ds.readBoolean(), ds.readInt(), ds.readInt());
            }
            ds.close();
        }
    }

    public final TemplateItem getTemplate(int i)
    {
        return templates[i];
    }

    public final UserRecord createEntity(int i)
    {
        UserRecord entry = new UserRecord();
        entry.templateId = i;
        templates[i].apply(entry);
        return entry;
    }

    public static TemplateLibrary getInstance()
    {
        return instance;
    }

    public static TemplateLibrary loadInstance() throws Exception
    {
        if (null == instance)
        {
            instance = new TemplateLibrary();
        }
        return instance;
    }
}
