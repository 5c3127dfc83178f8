/*
 * Maps string keys to new EmptyHolder objects; adding a key again replaces its holder.
 */
package unnamed;

import java.util.Hashtable;

public final class EntryTable {
    public Hashtable entries = new Hashtable();

    public final void addEntry(String key) {
        this.entries.put(key, new EmptyHolder());
    }
}
