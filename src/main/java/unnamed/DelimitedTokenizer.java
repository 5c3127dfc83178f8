/*
 * Splits a string into tokens on one separator character, keeping the read position in offset
 * between calls to nextToken.
 */
package unnamed;

/**
 * A simple string tokenizer
 */
public final class DelimitedTokenizer {
    private String text;
    private char delimiter;
    private int offset;
    
    public DelimitedTokenizer( String string, char separator ) {
	text = string;
	delimiter = separator;
	offset = 0;
    }
    
    public final String nextToken() {
	int length = text.length();

        if( length == 0 ) {
	    return null;
	}
        
        int start = 0;
        char glyph = 0;
        
        if( offset >= length ) {
	    return null;
	}
        
        // Get first non-separator
        while( ( glyph = text.charAt( start = offset ) ) == delimiter ) {
	    if( offset == length - 1 ) {
		++offset;
		return null;
	    }
		
	    ++offset;
	}
        // Get text
        while( glyph != delimiter ) {
	    if( offset == length - 1 ) {
		return text.substring( start , ++offset );
	    }
		
	    ++offset;
	    glyph = text.charAt( offset );
	}

	// offset is left on the separator, which the next call's skip loop consumes, so "ab,,c" gives
	// "ab", then "c", then null.
	return text.substring( start , offset );
    } // nextToken    
} // DelimitedTokenizer
