/*
 * Holds the fields of one row of the verb list.
 */
package util;

/**
 * One verb of the main list. Items sort by their infinitive.
 */
public class VerbItem implements Comparable<VerbItem> {

	public String verb;
	public String alternative;
	public String irregularity;
	public boolean irregular;
	public boolean common;

	@Override
	public int compareTo(VerbItem other) {
		// String.compareTo orders by UTF-16 code units, so capitals come before lower case and
		// accented letters come after z. A null verb throws.
		return verb.compareTo(other.verb);
	}
}
