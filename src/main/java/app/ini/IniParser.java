/*
 * Reads INI-style text into top-level properties and into one Properties per section, using a
 * small state machine in load. Each byte is cast directly to a char, so only single-byte
 * characters come through intact. Text before '=' becomes the key, storeValue saves the trimmed
 * rest of the line when the line ends, and getValue reads entries back from a named section.
 */
package app.ini;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class IniParser {
	private Properties properties = new Properties();
	private Map<String, Properties> sections = new HashMap<String, Properties>();

	enum ParseState { NORMAL, ESCAPE, ESC_CRNL, COMMENT };
	
	/**
	 * Stores nothing unless a key was seen and text is pending; a section's Properties is created
	 * the first time a value lands in it.
	 */
	private void storeValue(StringBuilder buffer, String section, String key) {
		if (key != null && buffer.length() > 0) {
			String value = buffer.toString().trim();
			buffer.delete(0, buffer.length());
	    	if (section == null) {
	    		properties.setProperty(key, value);
		    }
		    else {
		    	Properties props = sections.get(section);
		    	if (props == null) {
		    		props = new Properties();
		    		sections.put(section, props);
		    	}
		    	props.setProperty(key, value);
		    }
		}
	}
    
    /**
     * Keys that appear before any section header sit in properties, so this method cannot reach
     * them.
     */
    public String getValue(String section, String key) {
    	Properties props = sections.get(section);
    	return (props == null) ? null : props.getProperty(key);
    }
    
    public void load(InputStream is) throws IOException {
		byte[] buffer = new byte[4096];
		ParseState state = ParseState.NORMAL;
		StringBuilder product = new StringBuilder();
		String section = null, key = null;
		
		boolean sectParsing = false;
		
		int len = 0; 
		// A read result of -1 ends the loop, and the for body does not run for it.
		do {
			len = is.read(buffer, 0, 4096);
			for (int i = 0; i < len; i++) {
				char ch = (char) buffer[i];
				
				if (state == ParseState.COMMENT) {
					// The line break that ends a comment falls through, so it also ends the
					// current key/value line.
					if (ch == '\r' || ch == '\n') state = ParseState.NORMAL;
					else continue; 
				}
				if (state == ParseState.ESCAPE) {
					// the escaped character itself is dropped, except that an escaped LF is kept
					if (ch == '\r')
						state = ParseState.ESC_CRNL;
					else {
						if (ch == '\n') product.append(ch);
						state = ParseState.NORMAL;
				    }
				}
				else if (ch == '\r' || ch == '\n') {
					// A backslash followed by CR and then LF keeps the LF in the value, so the
					// value continues on the next line.
					if (state == ParseState.ESC_CRNL && ch == '\n') {
						product.append(ch);
						state = ParseState.NORMAL;
					}
					else {
						// Ending a line clears key, so the next line has to supply its own '='.
						storeValue(product, section, key);
						key = null;
					}
				}
		    	else if (ch == ';' || ch == '#')
		    		state = ParseState.COMMENT;
		    	else if (ch == '[') {
		    		sectParsing = true;
		    		// Text gathered before '[' is discarded so the section name starts clean.
		    		product.delete(0, product.length());
		    	}
				else {
			   		switch (ch) {
			   		case ']':
			    		if (sectParsing) {
			 	    		section = product.toString().trim();
				    		product.delete(0, product.length());
		    				// Repeating a section header replaces that section's earlier entries
		    				// with an empty Properties.
		    				sections.put(section, new Properties());
			    			sectParsing = false;
			    		}
			    		else product.append(ch);
			   			break;
				    case '\\': state = ParseState.ESCAPE; break;

				    case '=':
			    		// Only the first '=' splits the line: "k=a=b" stores k with the value
			    		// "a=b".
			    		if (key == null) {
			    			key = product.toString().trim();
			    			product.delete(0, product.length());
			    		}
			    		else product.append(ch);
			    		break;
			    		
				    default: product.append(ch); break;
				    } 
				}
			} 
		} while (len >= 0);
		
		// Saves the last line when the stream ends without a line break.
		storeValue(product, section, key);
    }
}
