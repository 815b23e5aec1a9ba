package basics.xml.pull;

import basics.testing.Test;
import basics.unexpected.Failure;
import basics.unexpected.Problem;
import basics.utl.Empty;
import basics.xml.TPath;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

public abstract class XParser implements XmlDataHandler {

	public static boolean verbose = false;
	SAXParser parser = null;
	DefaultHandler handler = null;
	File sourceFile = null;
	public boolean skip0 = true;
	private String currentPath = "";
	
	public abstract void start(String name);
	public abstract void attribute(String name, String value);
	public abstract void value(String value);
	public abstract void end(String name);
	
	public XParser(){
		super();
		try{
			handler = new CommonHandler();
		    ((CommonHandler)handler).setDataHandler(this);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Features must be set before newSAXParser. A parser that rejects one fails
			// construction rather than parsing with external entities or DTDs enabled.
			try{
				// do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				parser = factory.newSAXParser();
			}catch(Throwable t){
				throw new Problem(t);
			}
		}catch(Exception e){
			throw new Failure(e,"Parser not loaded. ");
		}
	}
	
	public XParser(File file){
		this();	
		sourceFile = file;
	}
	
	public void parse(String file)throws Problem{
		sourceFile = new File(file);
		parse();
	}
	
	public void parse(File file)throws Problem{
		sourceFile = file;
		parse();
	}
	
	public void parse()throws Problem{
		// Without a source file this returns silently. Any parse error is rethrown as Problem.
		if(sourceFile == null) return;
		try{
			parser.parse(sourceFile, handler);
		}catch(Throwable t){
			throw new Problem(t);
		}
	}
	
	/**
	 * the __ indicates that this is called from
	 * CommonHandler
	 */
	public void __nextAttribute(String name, String value) {		
		if(hasValue(value)){
			attribute(name, value);
		}
	}
	
	public void __nextNode(TPath path, String name) {
		// Set before the callback so start and end implementations can test it with is or isin.
		currentPath = path.toString();
		start(name);
	}
	
	public void __nextValue(String value) {
		if(hasValue(value)){
			value(value);
		}
	}

	public void __exitNode(TPath path, String name) {
		currentPath = path.toString();
		end(name);
	}
	
	
	/**
	 * return the current path in the same format as in TPath#toString()
	 * (e.g. "a$b$c"). Use <code>is(String)</code> or <code>isin(String)</code>
	 * to check the current path for a specific path.
	 */
	public String getCurrentPath(){
		return currentPath;
	}
	
	
	public boolean is(String path){
		return path.equals(currentPath);
	}
	
	/* the currentPath as String as returned by TPath#toString()
	 *  e.g. "a$b$c" */
	public boolean isin(String path){		
		// Plain prefix match, so "a$b" also matches "a$bc".
		return currentPath.startsWith(path);
	}
	
	/**
	 * checks if a value isn't empty when skip0 is true
	 * otherwise true will be returned in any case.
	 * @param v
	 */
	public boolean hasValue(String v){
		// With skip0 set, values for which Empty.is holds are not passed on to attribute or value.
		return (!skip0 || !Empty.is(v));
	}
	
	
	public static void unittest(){
		Test.printout("Abstract class - no tests.");
	}
}
