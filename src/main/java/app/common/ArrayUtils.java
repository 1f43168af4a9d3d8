/*
 * Concatenates a two-level String array into one flat array, keeping the outer order and, within
 * it, each inner array's order.
 */
package app.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

	/**
	 * Joins the arrays, in order, into one array.
	 */
	public static String[] flatten(String[][] arrays) {
		List<String> all = new ArrayList<>();
		for (String[] array : arrays) {
			// A null inner array makes Arrays.asList throw NullPointerException. Empty input gives
			// an empty array.
			all.addAll(Arrays.asList(array));
		}
		return all.toArray(new String[0]);
	}
}
