/*
 * A menu built from an array of MenuSlots read from a binary resource. paint draws every non-null
 * slot in array order. Subclasses implement handleKey and override start to set imagePaths, call
 * loadConfig and pick the selected slot. reset drops the slots, image paths and selection
 * together.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public abstract class ConfigurableMenu {
    public String[] imagePaths;
    public MenuSlot[] slots;
    public MenuSlot selected;

    public abstract void handleKey(int key, GameLoop loop);

    public final void allocateSlots(int count) {
        // loadConfig reads the count as a signed byte, so a stored 0 or a value over 127 ends up
        // here; the exception is caught there, leaving slots as they were.
        if (count < 1) {
            throw new IllegalArgumentException();
        } else {
            this.slots = new MenuSlot[count];

            for(int i = 0; i < count; ++i) {
                this.slots[i] = new MenuSlot();
            }

        }
    }

    public void paint(Graphics g) {
        if (this.slots != null) {
            for(int i = 0; i < this.slots.length; ++i) {
                if (this.slots[i] != null) {
                    this.slots[i].draw(g);
                }
            }

        }
    }

    public void start() {
    }

    public void reset() {
        this.slots = null;
        this.imagePaths = null;
        this.selected = null;
    }

    // each slot record: id, an ignored byte, visible, flipped, x, y, image key and four neighbour indexes; -1 keeps the default
    public final void loadConfig(String path) {
        try {
            // A missing resource gives a null stream, so the first read throws and the catch below
            // only prints it.
            DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
            byte count = stream.readByte();
            this.allocateSlots(count);

            // Every slot exists before the first record is read, so neighbour indexes may point
            // forward to slots not yet filled in; an index past the end throws and skips the
            // remaining records.
            for(int i = 0; i < count; ++i) {
                short id;
                if ((id = stream.readShort()) != -1) {
                    this.slots[i].id = id;
                }

                stream.readByte();
                byte visible;
                if ((visible = stream.readByte()) != -1) {
                    // Any value other than 0 or -1 counts as true, and the same holds for flipped.
                    if (visible == 0) {
                        this.slots[i].visible = false;
                    } else {
                        this.slots[i].visible = true;
                    }
                }

                byte flipped;
                if ((flipped = stream.readByte()) != -1) {
                    if (flipped == 0) {
                        this.slots[i].flipped = false;
                    } else {
                        this.slots[i].flipped = true;
                    }
                }

                short x;
                if ((x = stream.readShort()) != -1) {
                    // Stored coordinates pass through ScreenScale before use.
                    this.slots[i].position.x = (short)ScreenScale.scaleX(x);
                }

                short y;
                if ((y = stream.readShort()) != -1) {
                    this.slots[i].position.y = (short)ScreenScale.scaleY(y);
                }

                String imageKey;
                // The literal string null marks an image key to keep.
                if ((imageKey = stream.readUTF()).compareTo("null") != 0) {
                    this.slots[i].imageKey = imageKey;
                }

                byte nextIndex;
                if ((nextIndex = stream.readByte()) != -1) {
                    this.slots[i].nextSprite = this.slots[nextIndex];
                }

                byte previousIndex;
                if ((previousIndex = stream.readByte()) != -1) {
                    this.slots[i].previousSprite = this.slots[previousIndex];
                }

                byte firstChildIndex;
                if ((firstChildIndex = stream.readByte()) != -1) {
                    this.slots[i].firstChild = this.slots[firstChildIndex];
                }

                byte lastChildIndex;
                if ((lastChildIndex = stream.readByte()) != -1) {
                    this.slots[i].lastChild = this.slots[lastChildIndex];
                }
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
