/*
 * Prints an exception's stack trace and shows a form with its text and a caller-given context on
 * the MIDlet display, then drops all later screen changes made through this class.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;

import framework.MIDletTemplate;

public final class ErrorReporter {

    /**
     * Captured once at class load, so MIDletTemplate.self must already be set when ErrorReporter
     * is first used.
     */
    private static Display display = MIDletTemplate.self.display;
    private static boolean suppressed = false;
    static {
        new Random(System.currentTimeMillis());
        new Hashtable();
    }

    private static void setCurrent(Displayable displayable) {
        if (!suppressed) {
            ErrorReporter.display.setCurrent(displayable);
        }
    }

    private static void showForm(String message, String title) {
        Form form;
        (form = new Form(title)).append(message);
        setCurrent(form);
    }

    private static void setScreen(Screen screen) {
        setCurrent(screen);
    }

    public static void reportError(Exception exc, String context) {
        exc.printStackTrace();
        String message = "Nieoczekiwany blad: " + exc.toString() + " <" + context + ">";

        showForm(message, "OPIS BLEDU");

        // Set only after the form is shown, so the first report is displayed and every later one
        // only prints its trace.
        suppressed = true;
    }
}
