package basics.unexpected;

//---------------------------------------------------------------------------//
/**
 * Erstellt eine Beschreibung eines Problems, das heisst einer <CODE>Throwable</CODE>-Instanz
 * (also etwas wie Error oder Exception) und schreibt diese auf ein konsistentes Log-Device. 
 */
public interface ProblemHandler {

	/**
	 * erstellt ein konsistentes Problem-Log
	 * @param t Die Problem-Ursache als Exception oder Error
	 */
	public void handleProblem(Throwable t);

}
//---------------------------------------------------------------------------//
