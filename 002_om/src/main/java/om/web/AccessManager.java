package om.web;

import basics.application.Binder;
import basics.application.user.AppUser;
import basics.application.user.User;
import basics.collections.MapMap;
import basics.filesystem.file.LineReader;
import basics.utl.SUtl;
import basics.utl.SysUtl;

import java.io.File;

public class AccessManager {

	private static final String M0 = "Invalid entry (%) in (%).";

	private static final String USRLST_DELIM = ":";

	private static final String USRLST_PRFX_IGN = "#";

	private static final String PRINCIPALS = "principals.txt";

	// MAP<Name, MAP<Password, Role>>
	private MapMap<String> principals = new MapMap<String>();

	void readUserList() {
		File userlist = Binder.basedirFile(PRINCIPALS);
		LineReader reader = new LineReader(userlist);
		if (reader.open()) {
			while (reader.hasLine()) {
				String line = reader.nextLineTrimNotNull();
				if (!line.startsWith(USRLST_PRFX_IGN)) {
					String[] token = SUtl.split(line, USRLST_DELIM);
					if (token.length != 3) {
						SysUtl.trace(M0, line, userlist.getAbsolutePath());
					} else {
						SysUtl.trace("Adding % %.", token[0], token[2]);
						principals.put(token[0], token[1], token[2]);
					}
				}
			}
			SysUtl.trace("Got principals for % users from %.", principals
					.size(), userlist.getAbsolutePath());
		} else {
			SysUtl.trace("No principals found, file %.", userlist
					.getAbsolutePath());
		}
	}

	/**
	 * Returns the User object with id, password and role set from list, if
	 * login is successful, else returns null.
	 * 
	 * @param name
	 * @param pwd
	 * @return
	 */
	public static User tryLogin(AccessManager acm, String name, String pwd) {
		User u = null;
		String role = acm.principals.get(name, pwd);
		if (role != null) {
			u = new AppUser();
			u.setId(name);
			u.setPwd(pwd);
			u.setRole(role);
		}
		return u;
	}

	/**
	 * Returns a user object with id, name and role set to GUEST.
	 * 
	 * @return
	 */
	public static User createGuestUser() {
		User u = new AppUser();
		String n = User.ROLE.GUEST.name();
		u.setId(n);
		u.setName(n);
		u.setRole(n);
		return u;
	}

	/**
	 * Check whether requested access allowed for given user object. At the
	 * moment there is a simple object/role based permission management.
	 * <p>
	 * The GUEST role does not have access to "User" and "Administrator" roles
	 * which means not login -> no access at all.
	 * 
	 * @param user
	 * @param role
	 * @return true if denied, false if granted
	 */
	public static boolean accessDenied(User user, String role) {
		if (user == null) {
			return true;
		}
		String[] roles = SUtl.split(user.getRole());
		for (String r : roles) {
			if (r.equalsIgnoreCase(role)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Admins and users only.
	 * 
	 * @param user
	 * @return
	 */
	public static boolean mayWrite(User user) {
		if (user == null)
			return false;
		User.ROLE[] principals = { User.ROLE.ADMIN, User.ROLE.USER };
		String[] roles = SUtl.split(user.getRole());
		for (String rn : roles) {
			for (User.ROLE p : principals) {
				if (p.name().equalsIgnoreCase(rn)) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Admins only.
	 * 
	 * @param user
	 * @return
	 */
	public static boolean mayDefine(User user) {
		if (user == null)
			return false;
		User.ROLE[] principals = { User.ROLE.ADMIN };
		String[] roles = SUtl.split(user.getRole());
		for (String rn : roles) {
			for (User.ROLE p : principals) {
				if (p.name().equalsIgnoreCase(rn)) {
					return true;
				}
			}
		}
		return false;
	}

	
	
	/**
	 * Admins only.
	 * 
	 * @param user
	 * @return
	 */
	public static boolean mayRead(User user) {
		if (user == null)
			return false;
		User.ROLE[] principals = { User.ROLE.ADMIN };
		String[] roles = SUtl.split(user.getRole());
		for (String rn : roles) {
			for (User.ROLE p : principals) {
				if (p.name().equalsIgnoreCase(rn)) {
					return true;
				}
			}
		}
		return false;
	}

}
