package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * Shows the steps of a task as they pass, or a wait without steps.
 */
public final class ProgressScreen
{
    public Form form = new Form("Please Wait");
    public Gauge gauge;
    public String[] labels;

    public ProgressScreen()
    {
    }

    public ProgressScreen(String[] labels, int step)
    {
        this.labels = labels;
        // The gauge counts from 0 to labels.length and starts at the given step.
        gauge = new Gauge(labels[step], false, labels.length, step);
    }

    public final void show(Display display)
    {
        form.append(gauge);
        display.setCurrent(form);
    }

    /**
     * Show a wait whose end is not known.
     */
    public final void init(Display display)
    {
        // No maximum, so the gauge runs without a value.
        gauge = new Gauge("Saving", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        show(display);
    }

    public final void setProgress(int step)
    {
        gauge.setLabel(labels[step]);
        // One past the step, so the last step fills the gauge.
        gauge.setValue(step + 1);
    }
}
