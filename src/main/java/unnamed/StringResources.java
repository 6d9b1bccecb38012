package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Strings come from one jar resource: an int count followed by that many readUTF strings, looked
 * up by index.
 */
public final class StringResources 
{
    private static StringResources instance = null;

    private String[] strings;
    
    /**
     * Constructor. Reads each string from the jar into an array.
     */
    public StringResources() throws Exception 
    {
        InputStream istream = this.getClass().getResourceAsStream("/Resource/STRRESOURCE");
        DataInputStream ds = null;
        // If the resource is missing, strings stays null and every lookup fails.
        if (null != istream)
        {
            ds = new DataInputStream(istream);
            int numStrings = ds.readInt();
            strings = new String[numStrings];
            for (int i = 0; i < numStrings; i++)
            {
                strings[i] = ds.readUTF();
            }
            ds.close();
        }
    }

    /**
     * Get the string indicated by the given message key.
     * 
     * @param msgKey
     *            the key to get the string.
     * @return the string for the given key.
     */
    public final String getString(int msgKey) 
    {
        // A key outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
        return strings[msgKey];
    }

    /**
     * Get the StringResources instance.
     * 
     * @return the StringResources instance.
     */
    public static StringResources getInstance() 
    {
        // Returns null until loadInstance has succeeded.
        return instance;
    }

    /**
     * Initialize the StringResources instance
     * 
     * @return the StringResources instance.
     */
    public static StringResources loadInstance() throws Exception 
    {
        if (null == instance) 
        {
            instance = new StringResources();
        }
        return instance;
    }
}
