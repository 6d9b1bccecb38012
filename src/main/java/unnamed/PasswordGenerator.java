/*
 * Base of the password generators: subclasses make a batch, and generate(maxLen) asks for one and
 * returns it.
 */
package unnamed;

public abstract class PasswordGenerator
{
    public int mode;

    public PasswordGenerator(int mode)
    {
        this.mode = mode;
    }

    public abstract String[] generate(int numItems, int maxLen);

    public final String generate(int maxLen)
    {
        String s[] = generate(1, maxLen);
        return s[0];
    }
}
