package unnamed;

public abstract class TextTransform
{
    public int mode;

    public TextTransform(int mode)
    {
        this.mode = mode;
    }

    public abstract String[] split(int numAttempt, int numElements);

    public final String getPart(int i)
    {
        String s[] = split(1, i);
        return s[0];
    }
}
