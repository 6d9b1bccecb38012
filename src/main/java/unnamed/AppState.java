package unnamed;

/**
 * The state the controllers share while the application runs.
 */
public final class AppState
{
    public static String trialDistributor;

    /** The MIDlet's version, packed by CryptoUtil.packVersion. */
    public static int version;

    /** True unless the jar holds /Resource/VERSION. */
    public static boolean trial = true;

    public static boolean expired;

    /** The time of the first start. */
    public static long timestamp;

    /**
     * The filter of the entries screen; saveFilter replaces it.
     */
    public static EntryFilter filter;
}
