/*
 * Test driver that runs the MIDlet jar in a headless MicroEmulator and works it as a user would.
 * start loads the jar into one shared emulator, with a fresh in-memory record store manager when
 * asked. screen first waits for pending display events to run, and every query and action goes
 * through it. The other methods then read the screen in front or fire its commands through the
 * emulator or the registered listeners, using reflection for members the display classes do not
 * make public. Actions return this so steps chain, and a missing command, field or line raises an
 * AssertionError that names what was on screen.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs the MIDlet jar in MicroEmulator, with no window, and works its screens
 * as a user does: each start loads the jar anew, as a phone does.
 */
public final class Phone
{
    /**
     * Created on the first start and reused by every later one in the same JVM.
     */
    private static Common emulator;

    public MIDlet midlet;

    /**
     * Start the MIDlet; a new phone has empty record stores.
     */
    public static Phone start(boolean newPhone) throws Exception
    {
        if (null == emulator)
        {
            // Headless keeps its emulator in a private field, which is read by reflection after a
            // Headless is built.
            Field field = Headless.class.getDeclaredField("emulator");
            field.setAccessible(true);
            emulator = (Common) field.get(new Headless());
            // The jar path is relative to the working directory, so the jar must be built and the
            // tests run from the project root.
            String jar = new File("target/password-keeper-1.2.0.jar").getAbsolutePath();
            // "--rms memory" keeps the record stores in memory rather than in files.
            emulator.initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory", jar })),
                    new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        }
        if (newPhone)
        {
            // Without a new manager the stores of the last start stay, which lets restart tests
            // see saved data.
            emulator.setRecordStoreManager(new MemoryRecordStoreManager());
        }
        emulator.initMIDlet(true);
        Phone phone = new Phone();
        phone.midlet = emulator.getLauncher().getCurrentMIDlet();
        // Waits for the start-up events to settle before the phone is used.
        phone.screen();
        return phone;
    }

    /** The screen in front, once the events before it have passed. */
    public Displayable screen() throws Exception
    {
        // Each pass queues a task with callSerially and waits until the display has run all the
        // events before it; three passes also let events queued by those events run. Each wait
        // gives up after five seconds without failing.
        for (int i = 0; i < 3; i++)
        {
            final CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(midlet).callSerially(new Runnable()
            {
                public void run()
                {
                    done.countDown();
                }
            });
            done.await(5, TimeUnit.SECONDS);
        }
        return Display.getDisplay(midlet).getCurrent();
    }

    public String title() throws Exception
    {
        return screen().getTitle();
    }

    /** The text of the alert in front. */
    public String alert() throws Exception
    {
        // The cast fails if the screen in front is not an Alert.
        return ((Alert) screen()).getString();
    }

    /** Press the command with this label on the screen in front or on one of its items. */
    public Phone press(String label) throws Exception
    {
        Displayable screen = screen();
        // getCommands is reached by reflection.
        Vector commands = (Vector) call(Displayable.class, "getCommands", screen);
        for (int i = 0; i < commands.size(); i++)
        {
            Command command = (Command) commands.elementAt(i);
            if (label.equals(command.getLabel()))
            {
                // Screen commands go through the emulator's display access, so the MIDlet's
                // listener gets them as if from a key press.
                MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, screen);
                return this;
            }
        }
        // Items are searched only when no screen command matches, and the first item command with
        // the label wins.
        for (int i = 0; screen instanceof Form && i < ((Form) screen).size(); i++)
        {
            Item item = ((Form) screen).get(i);
            // The item's commands come from Item's private "commands" field.
            Vector itemCommands = (Vector) get(Item.class, "commands", item);
            for (int j = 0; j < itemCommands.size(); j++)
            {
                Command command = (Command) itemCommands.elementAt(j);
                if (label.equals(command.getLabel()))
                {
                    ((ItemCommandListener) call(Item.class, "getItemCommandListener", item)).commandAction(command, item);
                    return this;
                }
            }
        }
        throw new AssertionError("no " + label + " on " + screen.getTitle());
    }

    /** Dismiss the alert in front. */
    public Phone ok() throws Exception
    {
        // Works only when the alert in front has a command labelled OK.
        return press("OK");
    }

    /** The text field with this label on the form in front. */
    public TextField field(String label) throws Exception
    {
        Form form = (Form) screen();
        for (int i = 0; i < form.size(); i++)
        {
            // Labels must match exactly, trailing spaces included.
            if (label.equals(form.get(i).getLabel()))
            {
                return (TextField) form.get(i);
            }
        }
        throw new AssertionError("no field " + label + " on " + form.getTitle());
    }

    public Phone type(String label, String text) throws Exception
    {
        // setString sets the text directly, with no key events; the MIDlet sees it when it next
        // reads the field.
        field(label).setString(text);
        return this;
    }

    /** Select the line of the list in front that reads so. */
    public Phone select(String line) throws Exception
    {
        List list = highlight(line);
        ((CommandListener) call(Displayable.class, "getCommandListener", list)).commandAction(List.SELECT_COMMAND, list);
        return this;
    }

    /** Move the selection of the list in front to the line that reads so. */
    public List highlight(String line) throws Exception
    {
        List list = (List) screen();
        for (int i = 0; i < list.size(); i++)
        {
            if (line.equals(list.getString(i)))
            {
                // Only moves the selection, with no command sent.
                list.setSelectedIndex(i, true);
                return list;
            }
        }
        throw new AssertionError("no " + line + " in " + lines());
    }

    /** The lines of the list in front, sorted. */
    public java.util.List lines() throws Exception
    {
        List list = (List) screen();
        java.util.List lines = new ArrayList();
        for (int i = 0; i < list.size(); i++)
        {
            lines.add(list.getString(i));
        }
        Collections.sort(lines);
        return lines;
    }

    /** Wait for the MIDlet to end. */
    public boolean ended() throws Exception
    {
        // Polls up to 100 times, 100 ms apart, for about ten seconds, until the launcher is the
        // current MIDlet again, which means the MIDlet has ended.
        for (int i = 0; i < 100 && false == emulator.getLauncher().getCurrentMIDlet() instanceof Launcher; i++)
        {
            Thread.sleep(100);
        }
        return emulator.getLauncher().getCurrentMIDlet() instanceof Launcher;
    }

    /** Create the master password, with a hint, on a new phone. */
    public static Phone created(String password) throws Exception
    {
        Phone phone = start(true);
        // On a new phone an alert comes first and is dismissed with OK; then the master password
        // is typed twice, with a fixed hint.
        return phone.ok().type("Master password", password).type("Retype master password", password).type("A Hint", "my hint").press("Submit");
    }

    public Phone login(String password) throws Exception
    {
        return type("Enter master password", password).press("Submit");
    }

    public static Phone loggedIn(String password) throws Exception
    {
        return created(password).login(password);
    }

    /** A static field of one of the MIDlet's classes. */
    public Object get(String className, String name) throws Exception
    {
        // The class is loaded through the MIDlet's own class loader, which holds the jar's copies
        // of its classes; the null target reads a static field.
        return get(midlet.getClass().getClassLoader().loadClass(className), name, null);
    }

    public static RecordStore store(String name) throws Exception
    {
        // With false the store must already exist, or the call throws.
        return RecordStore.openRecordStore(name, false);
    }

    public static DataInputStream record(String store, int id) throws Exception
    {
        return new DataInputStream(new ByteArrayInputStream(store(store).getRecord(id)));
    }

    /** A string of /Resource/STRRESOURCE. */
    public static String string(int index) throws Exception
    {
        // Uses the test's own copy of StringResources.
        return new StringResources().getString(index);
    }

    /** Decrypt with the JDK's cipher: CBC, PKCS#5 padding, zero IV. */
    public static byte[] decrypt(String algorithm, byte[] key, byte[] data) throws Exception
    {
        // For 8-byte blocks the JDK's PKCS5Padding is the same as PKCS#7.
        Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
        // The zero IV is 8 bytes long, the block size of both Blowfish and DESede.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm), new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    private static Object get(Class type, String name, Object target) throws Exception
    {
        // getDeclaredField finds only fields declared on the given class itself, not ones it
        // inherits.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static Object call(Class type, String name, Object target) throws Exception
    {
        // Only methods without parameters can be called this way.
        Method method = type.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }
}
