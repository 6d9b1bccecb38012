package com.kgsoftware;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.EntityListScreen;
import unnamed.MidletController;
import unnamed.StartupController;
import unnamed.StoreInitializer;

/**
 * The password keeper MIDlet: starts up, logs in, shows the entries and exits.
 */
public class SecMIDlet extends MIDlet
{
    public Display display;

    private boolean started = false;

    public void startApp()
    {
        // startApp runs again after each pause; the flag keeps start-up from running more than
        // once.
        if (false == started)
        {
            started = true;
            display = Display.getDisplay(this);
            new StartupController(this).start();
        }
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    /**
     * Start-up is done and a master password exists: ask for it.
     */
    public void appInitialized()
    {
        new MidletController(this).showMain();
    }

    public void loginSuccess()
    {
        new EntityListScreen(this).show();
    }

    /**
     * Save the state, then end.
     */
    public void userExited()
    {
        new StoreInitializer(this).start();
    }

    public void appExited()
    {
        // notifyDestroyed does not call destroyApp, so it is called here first.
        destroyApp(true);
        notifyDestroyed();
    }
}
