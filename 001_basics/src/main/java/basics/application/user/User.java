package basics.application.user;

import java.io.Serializable;

/**
 * A user with id, name, password and role.
 */
public abstract class User implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum ROLE { GUEST, USER, ADMIN }

	private String id = null;
	private String name = null;
	private String pwd = null;
	private String role = null;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPwd() { return pwd; }
	public void setPwd(String pwd) { this.pwd = pwd; }
	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }
}
