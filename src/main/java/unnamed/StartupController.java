package unnamed;

import com.kgsoftware.SecMIDlet;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Runs startup steps on a worker thread behind a progress screen. It then routes to
 * master-password setup, the expiry error screen or the main application.
 */
public final class StartupController implements CommandListener, Runnable, Callback
{
    public SecMIDlet midlet;

    public ProgressScreen progress;

    public boolean setupRequired = false;

    public PasswordForms passwordScreen = null;

    /**
     * Constructor
     * 
     * @param midlet
     *            a reference to the main midlet object
     */
    public StartupController(SecMIDlet midlet) 
    {
        this.midlet = midlet;
        String[] progressLabels = {
                "Initializing Keys",
                "Initializing Database",
                "Loading Graphics",
                "Loading Data",
                "Initializing Application"
        };
        progress = new ProgressScreen(progressLabels, 0);
        HelpScreen.getInstance().callback = this;
    }

    /**
     * Start the startup process
     */
    public final void start() 
    {
        progress.show(midlet.display);

        Thread startThread = null;
        try
        {
            startThread = new Thread(this);
            startThread.start();
            // join blocks the calling thread until run returns, so setupRequired and the AppState
            // fields are complete when they are read below.
            startThread.join();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        // Setup takes precedence: a store needing a master password is never checked for expiry.
        if (true == setupRequired) 
        {
            promptMasterPassword();
        }            
        else 
        {            
            if (AppState.expired) 
            {
                ErrorScreen errorScreen = new ErrorScreen(this);
                errorScreen.show(midlet.display);
            }
            else 
            {
                midlet.appInitialized();
            }
        }
    }

    /**
     * Handle commands from the password and error screens
     * 
     * @param cmd
     *            the command that was pressed
     * @param d
     *            the screen that the command was pressed on.
     */
    public final void commandAction(Command cmd, Displayable d) 
    {
        // Serves both the password forms and the error screen. Cancel and Hint have no branch here
        // and do nothing.
        if (cmd == PasswordForms.exitCommand) 
        {
            midlet.userExited();
        }
        else if (cmd == PasswordForms.submitCommand) 
        {
            saveNewPassword();
        }
        else if (cmd == PasswordForms.helpCommand) 
        {
            HelpScreen.getInstance().show(midlet.display);
        }
        else if (cmd == PasswordForms.aboutCommand) 
        {
            AboutScreen.getInstance().show(midlet.display);
        }
        else if (cmd == ErrorScreen.exitCommand) 
        {
            midlet.userExited();
        }
        else if (cmd == ErrorScreen.aboutCommand) 
        {
            AboutScreen.getInstance().show(midlet.display);
        }
    }

    /**
     * Save the new password that was entered into the database.
     */
    private void saveNewPassword() 
    {
        int errorCode = 0;

        // Check that the passwords match
        errorCode = CryptoUtil.validatePassword(
                this.passwordScreen.getPassword(),
                this.passwordScreen.getRetypedPassword());

        // A result of 0 or more is the index of an error string. A negative result means the two
        // entries are acceptable.
        if (errorCode >= 0) 
        {
            // If there was an error, show the alert with the passwordsScreen
            // in the background
            StringResources sr = StringResources.getInstance();
            Alert alert = new Alert("Error", sr.getString(errorCode), null,
                    AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            // Re-shows the create form behind the alert with its fields cleared, so the user types
            // both entries again.
            passwordScreen.show(this.midlet.display, alert);
        }
        else 
        {
            try
            {
                // On any exception the stack trace is printed and the user stays on the current
                // screen.
                PasswordStore ps = new PasswordStore();
                ps.open();
                
                // Store the entered password
                ps.setPassword(passwordScreen.getPassword().trim());
                
                // Generate a new key and store it with the entered password
                ps.encryptAndStore(CryptoUtil.generateKey(), passwordScreen.getPassword().trim());
                
                // Save the hint
                ps.saveHint(passwordScreen.getHint());
                
                ps.closeAndDeleteIfEmpty();
                midlet.appInitialized();
            }
            catch (Exception e) 
            {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * The initialization procedure
     */
    public final void run()
    {
        // Progress steps 0 to 4 match the five labels given in the constructor.
        progress.setProgress(0);
        
        // Load the settings from the RMS
        loadSettings();
        
        // Find the Version numbers and trial status
        readVersion();
        // Must run after loadSettings, which sets AppState.timestamp for the expiry count.
        checkTrial();
        try
        {
            // Each pause is 50 ms, so the five pauses add 250 ms to startup.
            Thread.sleep(50);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        
        progress.setProgress(1);
        // Initialize the entity store
        initEntityStore();
        try
        {
            Thread.sleep(50);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
         
        progress.setProgress(2);
        try
        {
            Thread.sleep(50);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        
        progress.setProgress(3);
        // StringResources must be loaded here, before start shows any alert that reads strings
        // from it.
        loadStrings();
        loadTrigrams();
        loadTemplates();
        try
        {
            Thread.sleep(50);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        
        progress.setProgress(4);
        loadFilter();
        
        try
        {
            Thread.sleep(50);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Display a Master Password entry screen using the PasswordForms object.
     */
    private void promptMasterPassword() 
    {
        passwordScreen = new PasswordForms(this);
        StringResources sr = StringResources.getInstance();
        Alert alert = new Alert("Master Password",
                sr.getString(15), null,
                AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        // Mode 2: create master password
        passwordScreen.show(2, midlet.display,
                alert);
    }

    /**
     * Load the PasswordStore settings. If the store does not exist yet,
     * default settings are created.
     */
    private void loadSettings() 
    {
        // Check if the initial record exists. If not, initialize and save the
        // default settings
        if (false == PasswordStore.recordStoreExists()) 
        {
            // Default settings
            PasswordStore ps;
            try
            {
                ps = new PasswordStore();
                ps.open();
                ps.initDefaults();
                ps.closeAndDeleteIfEmpty();
                
                // Only reached when the defaults were saved without an exception.
                setupRequired = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        // Read the existing settings
        PasswordStore ps;
        try 
        {
            ps = new PasswordStore();
            ps.open();
            
            // Read the versions currently in the file
            int oldVersion = ps.readVersion();
            // Read before checkTrial, which measures the trial period from this value.
            AppState.timestamp = ps.getTimestamp();
            if (PasswordStore.version != oldVersion) {
                ps.setVersion(PasswordStore.version);
            }
            ps.closeAndDeleteIfEmpty();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }

        // Require setup if the store has no usable master password data
        try
        {
            ps = new PasswordStore();
            ps.open();

            if (true == ps.hasEmptyPassword() || 
                true == ps.hasNoStoredData()) 
            {
                setupRequired = true;
            }
            ps.closeAndDeleteIfEmpty();              
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the values in the SecEntityStore
     */
    private static void initEntityStore()
    {
        // Create an empty record if none exists and add the 
        // default settings
        if (false == SecEntityStore.canOpen()) 
        {
            SecEntityStore cs;
            try
            {
                cs = new SecEntityStore();
                cs.open();
                cs.save();
                cs.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        SecEntityStore cs;
        try
        {
            cs = new SecEntityStore();
            cs.open();
            // Read the stored version and upgrade if it differs
            int oldVersion = cs.readVersion();
            if (SecEntityStore.version != oldVersion) 
            {
                cs.upgrade(oldVersion, SecEntityStore.version);
            }
            cs.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Load the StringResources from the jar.
     */
    private void loadStrings() 
    {
        try 
        {
            StringResources.loadInstance();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            // The application cannot run without its strings, so it is shut down.
            midlet.destroyApp(false);
        }
    }

    /**
     * Load the letter trigram weights of the pronounceable generator.
     */
    private void loadTrigrams() 
    {
        try 
        {
            TrigramTable.load(this.getClass());
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            midlet.destroyApp(false);
        }
    }

    /**
     * Initialize the TemplateLibrary
     */
    private void loadTemplates() 
    {
        try 
        {
            TemplateLibrary.loadInstance();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            midlet.destroyApp(false);
        }
    }

    /**
     * Get the message that was set on the PasswordScreen
     * 
     * @return the message
     */
    public final String getMessage() 
    {
        // passwordScreen is null until promptMasterPassword has run.
        return passwordScreen.getModeMessage();
    }

    /**
     * Read the version from the JAD
     */
    private void readVersion() 
    {
        AppState.trialDistributor = midlet.getAppProperty("TrialDistributor");

        // Parse the version number from the jad
        String jadVersion = midlet.getAppProperty("MIDlet-Version");
        // Examples: "1.2.3" gives 1, 2, 3. For "1.2" the last substring starts past the end and
        // throws, leaving v3 at 0. "1" has no dot and leaves all three at 0.
        int firstDot = jadVersion.indexOf('.');
        int v1 = 0;
        int v2 = 0;
        int v3 = 0;
        try 
        {
            v1 = Integer.parseInt(jadVersion.substring(0, firstDot));
        
            int secondDot = jadVersion.indexOf('.', firstDot + 1);
            if (secondDot < 0)
            {
                secondDot = jadVersion.length();
            }
            v2 = Integer.parseInt(jadVersion.substring(firstDot + 1, secondDot));
            v3 = Integer.parseInt(jadVersion.substring(secondDot + 1));
        }
        catch (Exception e) { }
        
        AppState.version = CryptoUtil.packVersion(v1, v2, v3);
    }

    /**
     * Initialize the state of the trial
     */
    private void checkTrial() 
    {
        // Check if this build is a trial or upgrade build
        try 
        {
            InputStream fs;
            DataInputStream ds;
            Object primKey = null;
            // The presence of this resource alone marks a full build. If it is absent,
            // AppState.trial keeps its current value.
            fs = this.getClass().getResourceAsStream("/Resource/VERSION");
            if (null != fs) 
            {
                ds = new DataInputStream(fs);
                int versionNumber = ds.readInt();
                ds.close();
                AppState.trial = false;
            }
        }
        catch (Exception e) {}

        // A trial expires more than 30 days after the stored timestamp
        if (true == AppState.trial)
        {
            System.out.println("\tThis is a trial version");
            
            long now = new Date().getTime();
            long startTime = AppState.timestamp;
        
            // One day is 86,400,000 ms. A trial started 31 days ago is expired, while one started
            // exactly 30 days ago is not.
            long days = (now - startTime) / (1000 * 60 * 60 * 24);
            
            if (days > 30)
            {
                AppState.expired = true;
            }
        }
        else 
        {
            AppState.expired = false;
        }
    }

    /**
     * Load the stored entry filter.
     */
    private static void loadFilter() 
    {
        // If loading fails, the filter is left null.
        PasswordStore ps = null;
        try
        {
            ps = new PasswordStore();
            ps.open();
            AppState.filter = ps.loadFilter();
            ps.closeAndDeleteIfEmpty();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            AppState.filter = null;
        }
    }
}
