/*
 * Decides whether a path may be fetched under one robots.txt text by replaying its Disallow and
 * Allow lines in order over two flags, one for the path's folder and one for the exact file. The
 * result is the state left after the last line, so a later line overrides an earlier one. A path
 * counts as a file when a dot follows its last slash; file rules need an exact match, while folder
 * rules match as prefixes.
 */
package basics.internet;

/**
 *
 * This Class evaluates a list of '/Robots.txt'-rules.
 *
 */

class RuleEvalutator {
	private String robotRules = null;
	private boolean folderAllowed = true;
	private boolean fileAllowed = true;

	RuleEvalutator(String rules) {
		// A null text becomes empty, so every path is allowed.
		this.robotRules = rules == null ? "" : rules;
	}


	boolean isAccessDenied(String docPath) {
		// the evaluator is cached and reused, so start every check from scratch
		folderAllowed = true;
		fileAllowed = true;
		String[] lines = robotRules.split("\n");
		for ( int x=0; x<lines.length; x++) {
			String r = lines[x];
			if ( r == null ) { r = ""; } else { r = r.trim(); }
			if ( r.length() > 0 && !r.startsWith("#") ) {
				// Only the token after the first single space is read as the rule value, so
				// "Disallow:/x" yields an empty value.
				String[] buffer = r.split(" ");
				String tmp = r.toLowerCase();
				if ( tmp.startsWith("user-agent:") ) {
					agentLine(buffer.length > 1 ? buffer[1] : "");
				} else if ( tmp.startsWith("disallow:") ) {
					disallowLine(buffer.length > 1 ? buffer[1] : "",docPath);
				} else if ( tmp.startsWith("allow:") ) {
					allowLine(buffer.length > 1 ? buffer[1] : "",docPath);
				}
			}
		}
		// allowed only when both the folder and the file are allowed
		if ( folderAllowed && fileAllowed ) {
			return false;
		}
		return true;
	}

	private void agentLine(String agent) {
		agent = agent.trim();
	}

	private void disallowLine(String disallow,String docPath) {
		disallow = disallow.trim();
		if ( disallow.equals("/") ) {
			folderAllowed = false;
			fileAllowed = false;
		} else if ( isFile(disallow) ) {
			if ( disallow.equals(docPath) ) {
				fileAllowed = false;
			}
		} else {
			if ( disallow.equals(docPath) ) {
				folderAllowed = false;
			} else if ( docPath.length() > disallow.length() ) {
				// E.g. "Disallow: /private/" with "/private/a.html": the first 9 characters equal
				// the rule, so the folder is denied.
				String dp = docPath.substring(0,disallow.length());
				if ( disallow.equals(dp) ) {
					folderAllowed = false;
				}
			}
		}
	}

	private void allowLine(String allow,String docPath) {
		allow = allow.trim();
		if ( allow.equals("/") ) {
			folderAllowed = true;
			fileAllowed = true;
		} else if ( isFile(allow) ) {
			if ( allow.equals(docPath) ) {
				fileAllowed = true;
			}
		} else {
			if ( allow.equals(docPath) ) {
				folderAllowed = true;
			} else if ( docPath.length() > allow.length() ) {
				String dp = docPath.substring(0,allow.length());
				if ( allow.equals(dp) ) {
					folderAllowed = true;
				}
			}
		}
	}

	private boolean isFile(String test) {
		int dotPos = test.lastIndexOf(".");
		int slashPos = test.lastIndexOf("/");
		return dotPos > slashPos;
	}

}
