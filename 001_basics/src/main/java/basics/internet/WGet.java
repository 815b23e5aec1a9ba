package basics.internet;

import basics.unexpected.Problem;
import basics.utl.SysUtl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * <P><TT>WGet</TT> should do the same as the Bash-Tool '<B>WGET</B>'.
 * It connects to a given URL and fetches Data which is returned.
 * </P>
 */

public class WGet {

	/**
	 * reads an URL and returns its content as String.
	 * @param urlString URL to Use
	 * @param linefeed append a line feed after every line read
	 * @throws Problem in case of anything goes wrong
	 */
	public String readUrl(String urlString, boolean linefeed ) throws Problem {
		URL url = null;
		URLConnection connection = null;
		BufferedReader oBReader = null;
		// Any failure, including a malformed URL, ends in the Problem below and discards partial
		// content.
		StringBuilder sb = new StringBuilder();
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
				// readLine drops line terminators, so without linefeed all lines are joined with
				// no separator.
				if ( linefeed ) { sb.append("\n"); }
			}
		} catch (Exception e) {
			// The original exception is not attached; only the URL appears in the message.
			throw new Problem("Not found: {" + urlString + "}");
		} finally {
			// closed also when reading fails part way
			try { oBReader.close(); } catch (Exception e) {}
		}
		return sb.toString();
	}

	/**
	 * called from main JVM.
	 */
	public static void main(String[] args) {
		try {
			SysUtl.trace(new WGet().readUrl(args[0], true));
		} catch (Problem e) {
			// Prints the URL followed by " -- ?"; a missing argument throws before the try is
			// reached.
			SysUtl.terror(null,args[0] + " -- ?");
		}
	}

}
