package basics.unexpected;

import basics.utl.SysUtl;

//---------------------------------------------------------------------------//
/**
 * Erstellt eine Beschreibung eines Problems, das heisst einer <CODE>Throwable</CODE>-Instanz
 * (also etwas wie Error oder Exception) und schreibt diese auf ein konsistentes Log-Device
 * (System.err). 
 */

public class DefaultProblemHandler implements ProblemHandler {
	//-----------------------------------------------------------------------//	
	
	/* F E L D E R */

	private static final DefaultProblemHandler instance = new DefaultProblemHandler();

	//-----------------------------------------------------------------------//	
	
	/* K O N S T R U K T O R E N */
	
	/**
	 * Konstruktor
	 */
	private DefaultProblemHandler() {
	}
	
	/**
	 * @return die gemeinsame Instanz
	 */
	public static ProblemHandler singleton() {
		// Created eagerly when the class loads, so every caller gets the same handler.
		return instance;
	}
	
	//-----------------------------------------------------------------------//	
	
	/* M E T H O D E N */

	@Override
	public void handleProblem(Throwable t) {
		// Each line is a separate println, so output from other threads writing to System.err can
		// appear between them.
		System.err.println("+------------------ P R O B L E M ------------------+");
		System.err.println(SysUtl.recognizeError(t));
		System.err.println("- - - - - - - - -  exception stack - - - - - - - - -");
		// t must not be null, since printStackTrace is called on it; the trace also goes to
		// System.err.
		t.printStackTrace();
		System.err.println("=====================================================");
	}
	
	//-----------------------------------------------------------------------//

}
//---------------------------------------------------------------------------//
