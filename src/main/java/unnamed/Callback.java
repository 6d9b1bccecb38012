package unnamed;

/**
 * The screen in front, asked for its help text.
 */
public interface Callback
{
    /**
     * The text the help alert shows for this screen.
     */
    String getMessage();
}
