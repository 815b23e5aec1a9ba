/*
 * Reads the entries of a jar or zip archive and hands the text of each accepted entry to every
 * registered listener. Listeners come from the constructor and addJarEventListener. setPattern
 * turns wildcard masks into the regular expressions that patternAccept checks. startScan opens the
 * archive and passes each entry to rscan, which filters and buffers it, then closes the archive,
 * so listeners and masks must be set before startScan.
 */
package basics.filesystem.scanner;

import basics.application.Binder;
import basics.testing.Test;
import basics.unexpected.Problem;
import basics.utl.FormatterUtl;
import basics.utl.SUtl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/**
 * Liest die Eintraege einer Jar - Datei ein
 *
 */
public class JarScanner {
		
	private String[] pattern  = null;
	
	private JarFile zf = null;
	
	/**
	 * Turns each * and ? mask into a lowercase regular expression, and null stays null. Dots are
	 * escaped first, so the dots that the later rewrites add stay wildcards: '*.TXT' becomes
	 * '*.txt', then '*\.txt', then '.*\.txt'.
	 */
	static String[] expandFileMask(String[] in) {
		if (in == null) return null;
		
		String p[] = new String[in.length];

		for (int i = 0; i < in.length; i++) {
			p[i] = in[i].toLowerCase();	
			
		    p[i] = SUtl.replaceAll(p[i],     ".","\\.");
			// ? becomes ".", which matches exactly one character.
			p[i] = SUtl.replaceAll(p[i],     "?", ".");
			p[i] = SUtl.replaceAll(p[i],     "*", ".*");
		}
		return p;
	}
	
	/**
	 * Legt die Suchzeichenkette fest
	 * 
	 * @param pattern wildcards *, ?
	 */
	public void setPattern(String[] pattern) {
		this.pattern  = expandFileMask(pattern);
	}
	
	public String[] getExpandedPattern() {
		return this.pattern;
	}
	
	/**
	 * Liegt der Eintrag ueberhaupt im Suchraster.
	 * 
	 * @param entry der zu pruefende Archiveintrag
	 */
	public boolean patternAccept(ZipEntry entry)  {
		if (pattern == null) return true;
			
		// The name, with any directory path inside the archive, is lowercased to meet the
		// lowercased masks, so matching ignores case. matches() needs the whole name to fit, and
		// the first fitting mask accepts.
		String f = entry.getName().toLowerCase();

		Matcher m;
		
		for (int i = 0; i < pattern.length; i++) {
			Pattern p = Pattern.compile(pattern[i]);
			m = p.matcher(f);
			if (m.matches()) return true;
		}
		return false;
	}
	
	// 
	// listener interface
	//
	private ArrayList<JarEventListener> jarEventListener = new ArrayList<JarEventListener>();

	/**
	 * Neuer Jar Consumer
	 * 
	 * @param listener
	 */
	public JarScanner(JarEventListener listener) {
		this.jarEventListener.add(listener);
	}
	
	/**
	 * Weiterer Jar Consumer
	 * 
	 * @param listener
	 */
	public void addJarEventListener(JarEventListener listener) {
		this.jarEventListener.add(listener);
	}
	
	/**
	 * Start des Archiv-Scans
	 * 
	 * @param start
	 */
	public void startScan(String start) throws Problem {
		if (start == null) return;

	    File f = new File(start);
	    
		try {
			zf = new JarFile(f);
		} catch (ZipException e1) {
			// A ZipException is not thrown. Each listener gets the absolute path, an empty entry
			// name and "FAILED" as content, and the scan ends.
			for (JarEventListener e: this.jarEventListener) {
				e.nextEntry(f.getAbsolutePath(), "", "FAILED");
			}				
			return;
		} catch (IOException e2) {
			throw new Problem(start, e2);
		}
		
		int size = zf.size();
		// The archive is closed when the scan ends, also when an entry fails.
		try {
	    if (size > 0) {
			Enumeration e = zf.entries();
	        while (e.hasMoreElements()) {
	        	ZipEntry ze = (ZipEntry) e.nextElement();
	        		
	        	try {
	        		this.rscan(zf, ze);
	        	} catch (Throwable e1) {
	        		// The first failing entry stops the scan. The Problem names the archive and
	        		// the entry and carries the stack trace as text.
	        		throw new Problem("Archiv(" + zf.getName() + 
	        				                  ") Entry(" + 
	        				                  ze.getName() + 
	        				                  "): " + 
	        				                  FormatterUtl.stackTraceToString(e1));
	        	}
	        }
	    }				
		} finally {
			// Close errors are ignored so they can't replace a Problem raised in the loop.
			try { zf.close(); } catch (IOException e3) {}
		}
	}

	private void rscan(JarFile zf, ZipEntry entry) throws Exception { 		
		if (!this.patternAccept(entry)) return;
		// The whole entry is buffered in memory, in 2048-byte reads, before any listener is
		// called.
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		int BUFFER = 2048;
		byte data[] = new byte[BUFFER];
		int count;

		try (InputStream is = new BufferedInputStream(zf.getInputStream(entry))) {
			while ((count = is.read(data, 0, BUFFER)) != -1) {
				output.write(data, 0, count);
			}
		}
		// The entry's bytes are decoded once, with the platform default charset, by toString.

		for (JarEventListener e : this.jarEventListener) {
			// Listeners get the same string in registration order.
			e.nextEntry(zf.getName(), entry.getName(), output.toString());
		}
	}
	
	/*********************************************************************
	* Test Section
	*********************************************************************/
		
	public static void unittest() {
	    // The mask "*.*" becomes ".*\..*", so only names containing a dot count. The test expects
	    // three such entries with at least 8276 chars in all.
	    File p = new File(Binder.getBasedir(), "work/archive.zip");
	    
	    TestConsumer c = new TestConsumer(); 
        JarScanner s = new JarScanner(c);
        s.setPattern(new String[]{"*.*"});
        try {
            s.startScan(p.getAbsolutePath());
        } catch (Problem e) {
            Test.handleAsFailure(e);
        }
        
        Test.assertTrue(c.totalbyte >= 8276L, "at least 18000 bytes expected");
        Test.assertTrue(c.files.size() == 3, "3 files expected, not " + c.files.size());
	}
	
	private static class TestConsumer implements JarEventListener {
		public Vector<String> files = new Vector<String>();
		public long totalbyte = 0l;
		
		public void nextEntry(String jarname, String entryname,
                              String output) throws Problem {
			// Adds the decoded length in chars and records one line per delivered entry.
			this.totalbyte += output.length();
			
    	    files.add(jarname +
    	              "::" + 
    	              entryname + 
    	              " len: " + 
    	              output.length() + 
    	              " byte"
    	              );
		}
	}
}
