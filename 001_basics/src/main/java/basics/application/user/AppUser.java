package basics.application.user;

/**
 * The user of this application.
 */
public class AppUser extends User {
	private static final long serialVersionUID = 1L;
}
