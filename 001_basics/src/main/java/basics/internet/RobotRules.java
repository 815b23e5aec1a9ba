package basics.internet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 *
 * This Class is a simple cache for already read 'Robots.txt' files.
 * Every entry of this Cache is a {@link RuleEvalutator}.
 *
 */

public class RobotRules {
	private static RobotRules me = null;
	/**
	 * Upper bound on cached robots files; reaching it evicts one entry per insert.
	 */
	private static int MAXSIZE = 1000;
	private HashMap<String,RuleEvalutator> cache = null;

	/**
	 * Checks the 'robots.txt' rules of {@link url} for {@link path}.
	 *
	 * @param url the URL to check (incl. protocol part).
	 * @param path the relativ Path to check.
	 * @return <CODE>true</CODE> if the access to
	 * {@link url} {@link path} is allowed, otherwise <CODE>false</CODE>.
	 */
	public static boolean allow(URL url, String path) {
		RuleEvalutator checker = getCache().getRobotRuleChecker(url);
		return !checker.isAccessDenied(path);
	}

	private RobotRules() {
		this.cache = new HashMap<String,RuleEvalutator>();
	}

	private static synchronized RobotRules getCache() {
		if ( me == null ) {
			me = new RobotRules();
		}
		return me;
	}

	/**
	 * Lookup, fetch and insert run under one lock, so concurrent callers wait while a file is
	 * downloaded.
	 */
	private synchronized RuleEvalutator getRobotRuleChecker(URL url) {
		RuleEvalutator rc = null;
		// Key is protocol plus authority, so every path on the same host and port shares one
		// evaluator.
		String robotfile = getRobotsTextFilepath(url);
		if ( cache.containsKey(robotfile) ) {
			rc = cache.get(robotfile);
		} else {
			// readUrl yields an empty string on any failure, and that empty rule set is cached
			// like a real one.
			rc = new RuleEvalutator(readUrl(robotfile));
			addToCache(robotfile,rc);
		}
		return rc;
	}
	/**
	 * Builds the location of the 'robots.txt' file belonging to {@link url}.
	 *
	 * @param url wrong or right, an URL here ...
	 * @return URL of the 'Robots.txt' file, using the protocol and authority of {@link url}.
	 */
	public static String getRobotsTextFilepath(URL url) {
		// Port and user info in the authority are kept; path, query and fragment are dropped.
		StringBuffer sb = new StringBuffer();
		sb.append(url.getProtocol());
		sb.append("://");
		sb.append(url.getAuthority());
		sb.append("/robots.txt");
		return sb.toString();
	}

	private synchronized void addToCache(String url,RuleEvalutator rrc) {
		// Evicts whatever key the HashMap iterator yields first, which follows no age or usage
		// order.
		if ( cache.size() >= MAXSIZE ) {
			String k = cache.keySet().iterator().next();
			cache.remove(k);
		}
		cache.put(url,rrc);
	}

	private String readUrl(String urlString) {
		URL url = null;
		URLConnection connection = null;
		BufferedReader oBReader = null;
		StringBuffer sb = new StringBuffer();
		try {
			url = new URL(urlString);
			connection = url.openConnection();
			connection.setDoOutput(false);
			connection.setDoInput(true);
			connection.setAllowUserInteraction(false);
			oBReader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()
					));
			String sOutput = null;
			while ((sOutput = oBReader.readLine()) != null) {
				sb.append(sOutput);
				sb.append("\n");
			}
		} catch (Exception e) {
		} finally {
			// closed also when reading fails part way
			try { oBReader.close(); } catch (Exception e) {}
		}
		return sb.toString();
	}

}
