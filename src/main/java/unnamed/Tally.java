package unnamed;

/**
 * Tally-sheet for a certain field.
 */

public final class Tally {

    public int key;       // value identifying this tally-sheet.
    public int count;
    public int total;

    /**
     * The default key is 1, not 0.
     */
    public Tally() {
        key = 1;
        total = 0;
        count = 0;
    }

    public Tally(int id) { // construct a tally-sheet with the specified id.
        key = id;
        total = 0;
        count = 0;
    }

    // adds the counters of another tally-sheet with the same key
    public final void merge(Tally anotherTally) {
        // A tally with a different key is ignored without any error.
        if (anotherTally.key != key)
            return;
        count += anotherTally.count;
        total += anotherTally.total;
    }

 }
