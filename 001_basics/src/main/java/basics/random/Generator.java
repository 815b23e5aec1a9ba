package basics.random;

import java.security.SecureRandom;

/**
 * Random strings.
 */
public class Generator {

	private static final String AZ19 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456789";
	private static final SecureRandom random = new SecureRandom();

	/** a random string of the letters A-Z and digits 1-9 */
	public static String createAZ19(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) sb.append(AZ19.charAt(random.nextInt(AZ19.length())));
		return sb.toString();
	}
}
