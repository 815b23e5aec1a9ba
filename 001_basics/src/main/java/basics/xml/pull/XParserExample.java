/*
 * Prints parsed XML content: attributes as name:value, text values unchanged, and each closing
 * element as "Name: " plus its name, while opening elements are ignored; its test parses
 * work/f2/test.xml under the base directory.
 */
package basics.xml.pull;

import basics.application.Binder;
import basics.testing.Test;
import basics.unexpected.Problem;
import basics.utl.SysUtl;

import java.io.File;

public class XParserExample extends XParser {

	@Override
	public void start(String name) {
	}

	@Override
	public void attribute(String name, String value) {
		SysUtl.println(name+":"+value);
	}

	@Override
	public void value(String value) {
		SysUtl.println(value);
	}

	@Override
	public void end(String name) {
		SysUtl.println("Name: "+name);
	}

	public static void unittest(){
		File file = Binder.getBasedir();
		XParserExample x = new XParserExample();
		try {
			x.parse(new File(file, "work/f2/test.xml"));
		} catch (Problem e) {
			Test.handleAsFailure(e);
		}
		
	}
	
}
