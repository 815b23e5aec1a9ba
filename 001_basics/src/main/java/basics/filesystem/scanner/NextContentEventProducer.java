/*
 * Declares listener registration, a masked and optionally recursive scan, and a stop call.
 */
package basics.filesystem.scanner;

public interface NextContentEventProducer {

	public void registerNextContentConsumer(NextContentEventListener listener);
	
	public void scan(String path, String mask, boolean recursive);
	
	public void stop();
}
