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
        InputStream inputstream = null;
        inputstream = getClass().getResourceAsStream("/Resource/TEMPLATE");
        if (inputstream != null)
        {
            DataInputStream datainputstream = new DataInputStream(inputstream);
            int i = datainputstream.readInt();
            templates = new TemplateItem[i];
            for (int x = 0; x < i; x++)
            {
                Image image1 = Image.createImage(datainputstream.readUTF());
                templates[x] = new TemplateItem(image1, datainputstream.readUTF(), datainputstream.readInt(), datainputstream.readBoolean(), datainputstream.readInt(), datainputstream.readInt());
            }
            datainputstream.close();
        }
    }

    public final TemplateItem getTemplate(int i)
    {
        return templates[i];
    }

    public final UserRecord createEntity(int i)
    {
        UserRecord passwordentry = new UserRecord();
        ((PasswordEntry) passwordentry).templateId = i;
        templates[i].apply(passwordentry);
        return passwordentry;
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
