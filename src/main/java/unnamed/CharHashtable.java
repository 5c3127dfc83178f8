package unnamed;

// A small open-addressing hashtable mapping char keys
// to int values
public final class CharHashtable
{
    // double hashing scheme with values of good primes list

    private static int [] primeSizes = new int []
        {       17,     37,    67,    131,   257,
               521,   1031,  2053,   4099
        };

    // internal variables of the hashtable
    private int size;
    private int[] values;
    /**
     * A slot whose key is 0 counts as empty: put fills it and get stops searching there.
     */
    private char[] keys;

    /**
     * This constructor initializes a hashtable that can hold
     * `capacity' number of values and has approximate number
     * of 2 * `capacity' allocated integer variables.
     *
     * @param capacity determines the maximum number of elements
     * that the hashtable can hold
     */
    public CharHashtable(int capacity)
    {
        // select the proper prime

        int winner = 0, requested = capacity * 2;

        // Picks the smallest listed prime that is at least twice the capacity. For example,
        // capacity 10 asks for 20 and gets 37. The largest accepted capacity is 2049, which asks
        // for 4098 and gets 4099.
        while (winner < primeSizes.length
              &&  requested > primeSizes[winner])
        {
            winner += 1;
        }

        // must not outpace the array size
        if (winner >= primeSizes.length)
        {
            throw new RuntimeException( "While creating CharHashtable: Specified capacity "
                                      + "is too big!");
        }

        this.size = primeSizes[winner];

        this.keys = new char[this.size];
        this.values = new int[this.size];
    }

    /**
     * Puts a key-value pair in the hashtable. A runtime
     * exception will be thrown if the table overflows.
     *
     * @param key identification for the data being put in
     * @param value the value of the data
     */
    public final void put(char key, int value)
    {
        int i = 0;                     // number of probes
        // Double hashing. The step is key % (size-1) + 1, so it lies in 1..size-1 and is never 0.
        // Because size is prime, the probes reach every slot within size steps. For key 65 with
        // size 17: start at 14, step 2, then 16, then 1.
        int pos = key % this.size;

        do {
            // No check is made for an equal key already stored. A repeated key takes another slot,
            // and get returns the copy met first on the probe path.
            if (this.keys[pos] == 0)
            {
                this.keys[pos] = key;
                this.values[pos] = value;

                return;
            }
            else
            {
                // next probe position
                i += 1;
                pos = (pos + (key % (this.size-1)) + 1) % this.size;
            }
        }
        while (i != this.size);

        throw new RuntimeException( "While inserting ("
            + key + ", " + value + "): table is full!" );
    }

    /**
     * Retrieves the `key' int value if the key is found
     * or a runtime exception if not.
     *
     * @param key key to be found
     * @return value (int) for given key
     */
    public final int get(char key)
    {
        int i = 0;                     // number of probes
        int pos = key % this.size;

        do
        {
            if (this.keys[pos] == key)
            {
                return this.values[pos];
            }
            else
            {
                // probe for next position
                i += 1;
                pos = (pos + (key % (this.size-1)) + 1) % this.size;
            }
        }
        // The search ends at the first empty slot or after size probes.
        while ((this.keys[pos] != 0)
            && (i != this.size));

        throw new RuntimeException( "While searching "
                                  + "for " + key
                                  + ": key not found!" );
    }
}
