package org.telnotra.jasper;

import java.util.StringTokenizer;

/**
 * Class to hold and format the full name for pilots, commentators, etc.
 *
 */
public class Name {
    public String first = "";
    public String last = "";
  
    /**
     * Default constructor - sets first and last to empty strings.
     */
    public Name() {
    }
  
    /**
     * Copy constructor
     * @param name Name data to copy into this instance
     */
    public Name(Name name) {
        // Strings are immutable, so sharing the references still gives an independent copy.
        first = name.first;
        last = name.last;
    }
  
    /**
     * Constructor that parses a string and inserts the substrings into the class
     * fields.
     * @param name String that contains the first and last name, space delimited
     */
    public Name(String name) {
        set(name);
    }
  
    /**
     * Constructor - sets the field to the corresponding passed in values
     * @param _first First name
     * @param _last Last name
     */
    public Name(String _first, String _last) {
        set(_first, _last);
    }
  
    /**
    * Sets fields to the corresponding values contained in a Name object
    * @param name Name object containing values to be copied
    */
    public void set(Name name) {
        set(name.first, name.last);
    }
  
    /**
     * Parses the passed in string and loads the corresponding class fields with
     * substrings. First name is loaded with all but the last of the delimited
     * substrings; the last substring is loaded into the last name field.
     * @param name String to be parsed
     */
    public void set(String name) {
        first = "";
        last = "";
        // A null argument throws here; a blank string leaves both fields empty.
        StringTokenizer st = new StringTokenizer(name.trim());
        if (st.hasMoreTokens()) {
            // Appends a space before each token except the last, then trim removes the leading
            // one; "Mary Ann Smith" gives first "Mary Ann". A single token leaves first empty and
            // makes it the last name.
            for (int num =st.countTokens(),i=0;i < num-1; first += st.nextToken(),i++) {
                first += " ";
            }
            first = first.trim();
            if (st.hasMoreTokens()) {
                last = st.nextToken();
            }
        }
    }
  
    /**
     * Sets fields to the corresponding parms
     * @param _first Value to which first name is to be set
     * @param _last Value to which last name is to be set
     */
    public void set(String _first, String _last) {
        first = _first;
        last = _last;
    }
  
    /**
     * Formats and returns the first and last name as a single string, with first
     * name followed by a space and then the last name.
     * @return The formatted full name, or an empty string if both parts are empty
     */
    public String get() {
        String str = "";
        // Omits the separating space when either part is empty, so a single name never gets a
        // stray space.
        if (first.length() > 0 && last.length() > 0) {
            str = first + " " + last;
        } else if (last.length() > 0) {
            str = last;
        } else if (first.length() > 0) {
            str = first;
        }
        return str;
    }
    /**
     * Computes and returns the combined length of the strings (in characters)
     * that make up the first and last name.
     * @return The combined length of the strings
     */
    public int length() {
        // Counts characters in both parts only; the space that get() inserts is not included.
        return (first.length()+last.length());
    }
    /**
     * Resets first and last name fields to empty strings.
     */
    public void clear() {
        first = "";
        last = "";
    }
    /**
    * Compares the first and last name fields of the passed in Name object to the
    * corresponding fields in this instance.
    * @param _name Name object to which this object is to be compared
    * @return true if the fields match, otherwise false
    */
    public boolean equals(Name _name) {
        // Case-insensitive comparison; this overloads rather than overrides Object.equals, so
        // collections using equals(Object) do not use it.
        return (last.equalsIgnoreCase(_name.last) && first.equalsIgnoreCase(_name.first));
    }
    /**
    * Compares the string contained in the passed in parm and compares it with
    * a string constructed from this instance's name fields, with first name 
    * followed by a space, then the last name. The comparison is not case 
    * sensitive.
    * @param _name String to which this object is to be compared
    * @return true if the parm matches this instance, otherwise false
    */
    public boolean equals(String _name) {
        // Always joins with a space, so a name with only a last part matches " Smith", not
        // "Smith", unlike get().
        return _name.equalsIgnoreCase(first + " " + last);
    }
    /**
    * Formats the name fields of this object as a string.
    * @return Formatted string containing class name and fields of this object
    */
    @Override
    public String toString() {
        return "Name: " + getClass().getName() + " '" + first + "' '" + last
                + "'\n";
    }
}
