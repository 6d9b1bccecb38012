/*
 * start shows a ProgressScreen and runs run on a new thread. run opens the store, applies
 * setVersion, closes it (deleting it if it is empty) and pauses for two seconds.
 */
package unnamed;

import com.kgsoftware.SecMIDlet;

/**
 * Updates the password store in a background thread,
 * then exits the application.
 */
public final class StoreInitializer implements Runnable
{
    public SecMIDlet app;
    public ProgressScreen progress;
	
    public StoreInitializer(SecMIDlet midlet) { app = midlet; }
	
    public final void start()
    {
	    progress = new ProgressScreen ();
		progress.init (app.display);

		try{(new Thread(this)).start(); } catch (Exception ex)
		{
			ex.printStackTrace();
		}
    }
    
    public final void run()
    {	
       try
       {
    	  PasswordStore store = new PasswordStore();
	      store.open();
		  store.setVersion(AppState.version);
		  store.closeAndDeleteIfEmpty();
		  
		  Thread.sleep(2000);
       }
       catch (Exception ex)
       {
           ex.printStackTrace ();
       }
       
	   // Reached both after success and after a caught exception, so the application exits in
	   // either case.
	   app.appExited ();
    }
}
