package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextScreen extends Component {
    
    /**
     * Shown when canHandle gets null before any text has been set.
     */
    private String   text      = "Unknown error";
    private String[] lines     = null;
    private int      lineHeight = 15;
    
    public TextScreen(String name, GameLoop game) {
        super(name, game);
    }
    
    /**
     * Takes the text to show, if one is given, and splits it into lines.
     *
     * @param data
     *            the text to show, or null to keep the current one
     * @return boolean always true
     */
    public final boolean canHandle(Object data) {
        if (data != null) {
            text = (String) data;
        }
        layoutLines();
        return true;
    }
    
    /** Paints the text on a white background */
    public final void paint(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        // Fills a fixed 176 by 220 area whatever the display size.
        graphics.fillRect(0, 0, 176, 220);
        
        graphics.setColor(0);
        graphics.setFont(Font.getDefaultFont());
        // lines is null until canHandle has run, so paint must not be called before it.
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(lines[i], 5, 5 + (i * lineHeight), 0);
        }
        
    }
    
    private void layoutLines() {
        lineHeight = Font.getDefaultFont().getHeight();
        
        
        // naive solution to set lines
        int lineCount = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lineCount++;
            }
        }
        
        // Makes the text end with a newline so the last line is collected. Empty text becomes one
        // empty line. The newline is kept in text, so a later call adds no second one.
        if ((lineCount == 0)
                || (text.charAt(text.length() - 1) != '\n')) {
            text = text + '\n';
            lineCount++;
        }
        
        lines = new String[lineCount];
        int offset = 0;
        int line = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines[line++] = text.substring(offset, i);
                offset = i + 1;
            }
        }
    }
    
}
