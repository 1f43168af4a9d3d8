package strings;

public class StringUtils {

	public static StringBuilder builder(String start) {
		return new StringBuilder(start);
	}
}
