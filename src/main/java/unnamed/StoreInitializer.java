package unnamed;

import com.kgsoftware.SecMIDlet;

/**
 * Updates the password store in a background thread,
 * then exits the application.
 */
public final class StoreInitializer implements Runnable
{
    public SecMIDlet app;
    public ProgressScreen helper;
	
    public StoreInitializer(SecMIDlet midlet) { app = midlet; }
	
    public final void start2()
    {
	    helper = new ProgressScreen ();
		helper.init (app.display);

		try{(new Thread(this)).start(); } catch (Exception ex)
		{
			ex.printStackTrace();
		}
    }
    
    public final void run()
    {	
       try
       {
    	  PasswordStore dep = new PasswordStore();
	      dep.open();
		  dep.setCounter(AppState.version);
		  dep.closeAndDeleteIfEmpty();
		  
		  Thread.sleep(2000);
       }
       catch (Exception ex)
       {
           ex.printStackTrace ();
       }
       
	   app.appExited ();
    }
}
