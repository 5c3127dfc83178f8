package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// A word-wrapped, scrollable block of text lines queued on RenderBuffer.font.
public final class ScrollText {

    /** Milliseconds between two steps of the auto-scroll. */
    private static final int SCROLL_DELAY = 500;

    /** The wrapped lines, TextLabels with text and color. */
    public DoubleList lines;
    /** Index of the first visible line; negative leaves empty rows on top. */
    public int offset;

    private int width;
    private byte visibleLines;
    private Point position;
    private long lastScroll;

    public ScrollText(int widthPx) {
        this(widthPx, (byte)9);
    }

    public ScrollText(int widthPx, byte visibleLines) {
        this.width = widthPx;
        this.visibleLines = visibleLines;
        this.lines = new DoubleList();
        this.offset = 0;
        this.position = new Point(500, 0);
        this.lastScroll = System.currentTimeMillis();
    }

    /** Wraps the text to the width in the current face and appends its lines. */
    public final void addLine(String text, int color) {
        Vector wrapped = RenderBuffer.font.wrap(text, width);
        for (int i = 0; i < wrapped.size(); i++) {
            TextLabel line = new TextLabel();
            line.text = (String)wrapped.elementAt(i);
            line.color = color;
            lines.addLast(line);
        }
    }

    /** Replaces all lines by the wrapped text. */
    public final void setText(String text, int color) {
        lines = new DoubleList();
        offset = 0;
        addLine(text, color);
    }

    /** Queues the visible lines left-aligned, the top left at x,y (0-1000 space). */
    public final void draw(Graphics g, int x, int y) {
        queueLines(ScreenScale.scalePoint(x, y), false);
    }

    /** Queues the visible lines one face height apart from p, left-aligned at p.x or centred on it. */
    private void queueLines(Point p, boolean centred) {
        int lineHeight = RenderBuffer.font.face.height;
        for (int row = 0; row < visibleLines; row++) {
            TextLabel line = (TextLabel)lines.get(offset + row);
            if (line == null) {
                continue;
            }
            Point at = new Point(p.x, p.y + row * lineHeight);
            if (centred) {
                RenderBuffer.font.drawTextCenter(at, line.text, line.color);
            } else {
                RenderBuffer.font.drawText(at, line.text, line.color);
            }
        }
    }

    public final void scrollUp() {
        if (offset > 0) {
            offset--;
        }
    }

    public final void scrollDown() {
        if (offset < lines.size - visibleLines) {
            offset++;
        }
    }

    /** Sets the top centre used by update() (0-1000 space). */
    public final void setPosition(int x, int y) {
        position.set(x, y);
    }

    /** Advances offset on a timer and queues the visible lines centred at the position. */
    public final void update() {
        long now = System.currentTimeMillis();
        if (now - lastScroll >= SCROLL_DELAY) {
            offset++;
            lastScroll = now;
        }
        queueLines(ScreenScale.scalePoint(position.x, position.y), true);
    }
}
