package basics.application;

/**
 * Command line arguments of the form --name or --name=value.
 */
public class Args {

	private final String[] args;

	public Args(String[] args) {
		this.args = args == null ? new String[0] : args;
	}

	/** the text after --name, "" for a plain --name, null when absent */
	private String find(String name) {
		String key = "--" + name;
		for (String a : args) {
			if (a.equals(key)) return "";
			if (a.startsWith(key + "=")) return a.substring(key.length() + 1);
		}
		return null;
	}

	/** true for --name or --name=true, false for --name=false, dflt when absent */
	public boolean getSwitch(String name, boolean dflt) {
		String v = find(name);
		if (v == null) return dflt;
		return v.isEmpty() || Boolean.parseBoolean(v);
	}

	/** the value of --name=value, dflt when absent */
	public String getOption(String name, String dflt) {
		String v = find(name);
		return v == null ? dflt : v;
	}
}
