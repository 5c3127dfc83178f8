package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text drawn from font images. Every draw call queues a TextLabel with the
 * current face; draw(Graphics) blits the queue and clears it. A face is a
 * Sprite whose first row marks the glyph columns; colour -1 leaves it white.
 */
public final class BitmapFont {

    /** The glyphs of the font images, in order. */
    private static final String CHARACTERS = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";

    public Sprite face;
    public Sprite normalFace;
    public Sprite titleFace;

    private CharHashtable glyphs;
    private Vector queue = new Vector();

    public BitmapFont() {
        normalFace = new Sprite("/font_small.png");
        titleFace = new Sprite("/font_large.png");
        face = normalFace;
        glyphs = new CharHashtable(CHARACTERS.length());
        for (int i = 0; i < CHARACTERS.length(); i++) {
            glyphs.put(CHARACTERS.charAt(i), i);
        }
    }

    /** Queues a left-aligned label. */
    public final void drawText(Point p, String s, int color) {
        TextLabel label = new TextLabel();
        label.text = s;
        label.position.set(p.x, p.y);
        label.color = color;
        label.font = face;
        queue.addElement(label);
    }

    /** Queues a label that ends at p.x. */
    public final void drawTextRight(Point p, String s, int color) {
        drawText(new Point(p.x - stringWidth(s), p.y), s, color);
    }

    /** Queues a label centred on p.x. */
    public final void drawTextCenter(Point p, String s, int color) {
        drawText(new Point(p.x - (stringWidth(s) >> 1), p.y), s, color);
    }

    /** Queues a left-aligned label cut to maxWidth pixels. */
    public final void drawText(Point p, String s, int color, int maxWidth) {
        while (s.length() > 0 && stringWidth(s) > maxWidth) {
            s = s.substring(0, s.length() - 1);
        }
        drawText(p, s, color);
    }

    /**
     * Queues the text word-wrapped to width pixels, one line every lineHeight
     * pixels; "/n" breaks the line.
     *
     * @return the y below the last line
     */
    public final int drawText(Point p, String s, int color, int width, int lineHeight) {
        Vector lines = wrap(s, width);
        int y = p.y;
        for (int i = 0; i < lines.size(); i++) {
            drawText(new Point(p.x, y), (String) lines.elementAt(i), color);
            y += lineHeight;
        }
        return y;
    }

    /** Splits the text into lines no wider than width pixels in the current face. */
    public final Vector wrap(String s, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start <= s.length()) {
            int end = s.indexOf(' ', start);
            if (end < 0) {
                end = s.length();
            }
            String word = s.substring(start, end);
            start = end + 1;
            if (word.equals("/n")) {
                lines.addElement(line);
                line = "";
            } else if (line.length() == 0) {
                line = word;
            } else if (stringWidth(line + " " + word) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = line + " " + word;
            }
        }
        lines.addElement(line);
        return lines;
    }

    /** Width in pixels of the text in the current face. */
    public final int stringWidth(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            int glyph = glyphs.get(s.charAt(i));
            width += face.bgIndices[glyph + 1] - face.bgIndices[glyph];
        }
        return width;
    }

    /** Draws the queued labels and empties the queue. */
    public final void draw(Graphics g) {
        for (int i = 0; i < queue.size(); i++) {
            TextLabel label = (TextLabel) queue.elementAt(i);
            label.font.applyTint(label.color);
            int x = label.position.x;
            for (int c = 0; c < label.text.length(); c++) {
                int glyph = glyphs.get(label.text.charAt(c));
                int left = label.font.bgIndices[glyph] + 1;
                int width = label.font.bgIndices[glyph + 1] - left;
                if (width > 0) {
                    g.drawRegion(label.font.image, left, 1, width, label.font.height - 1, 0, x, label.position.y,
                            Graphics.TOP | Graphics.LEFT);
                }
                x += width + 1;
            }
        }
        queue.removeAllElements();
    }
}
