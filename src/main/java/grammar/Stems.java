package grammar;

public class Stems {

	/**
	 * Appends an ending to a verb stem, for example "habl" and "ando" give "hablando".
	 */
	public static String join(String stem, String ending) {
		return stem + ending;
	}
}
