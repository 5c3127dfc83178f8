/*
 * Base for named parts driven by a GameLoop: every lifecycle, input, update and paint hook is a
 * no-op and canHandle accepts anything, so subclasses override only what they need.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component {
    public String name;
    public GameLoop parent;

    public Component(String name, GameLoop parent) {
        this.name = name;
        this.parent = parent;
    }

    public boolean canHandle(Object o) {
        return true;
    }

    public void start() {
    }

    public void stop() {
    }

    public void reset() {
    }

    public void onKeyPressed(int key) {

    }

    public void update(long tick) {

    }

    public void paint(Graphics g) {
    }
}
