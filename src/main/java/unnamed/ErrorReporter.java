package unnamed;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;

import framework.MIDletTemplate;

public final class ErrorReporter {

    private static Display display = MIDletTemplate.self.display;
    private static boolean suppressed = false;
    static {
        new Random(System.currentTimeMillis());
        new Hashtable();
    }

    private static void setCurrent(Displayable display) {
        if (!suppressed) {
            ErrorReporter.display.setCurrent(display);
        }
    }

    private static void showForm(String launchArgs1, String label) {
        Form form;
        (form = new Form(label)).append(launchArgs1);
        setCurrent(form);
    }

    private static void setScreen(Screen screen2) {
        setCurrent(screen2);
    }

    public static void reportError(Exception exc, String mymessage) {
        exc.printStackTrace();
        String errMsg2 = "Nieoczekiwany blad: " + exc.toString() + " <" + mymessage + ">";

        showForm(errMsg2, "OPIS BLEDU");

        suppressed = true;
    }
}
