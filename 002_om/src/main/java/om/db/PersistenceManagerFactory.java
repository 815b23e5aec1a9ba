package om.db;

import basics.application.Binder;
import basics.utl.SysUtl;

import om.db.impl.FileFlat;

/**
 * Constructs a PM instance if none is already created.
 */
public class PersistenceManagerFactory {

	/** This is the singleton instance. */
	private static PersistenceManager pm = null;

	/** Key in <CODE>properties</CODE> to get PersistenceManager class. */
	public static final String KEY_PM_IMPL_CLASS = "pmclass";

	/** This is the singleton pattern: privatize the default constructor. */
	private PersistenceManagerFactory() {
		super();
	}

	/**
	 * Erledigt den konkreten PM (und liest die passende Konfiguration nach).
	 * 
	 * @return der konfigurierte PM
	 */
	public static synchronized PersistenceManager getInstance() {
		// Synchronization ensures that concurrent first calls create only one instance.
		if (pm == null) {
			// A null result means no class is configured, and FileFlat is used instead.
			pm = (PersistenceManager) Binder.createNew(PersistenceManager.class);
			if (pm == null) {
				SysUtl.terror(null, "No persistence manager configured, using default.");
				pm = new FileFlat();
			} else {
				SysUtl.trace("Using persistence manager " + pm.getClass().getSimpleName());
			}
			// If config throws, no instance is kept, so the next call configures a new one.
			try {
				pm.config();
			} catch (RuntimeException e) {
				pm = null;
				throw e;
			}
		}
		return pm;
	}

} // PersistenceManagerFactory
