/*
 * Base for providers: keeps the OpenMind instance and the PersistenceManager taken from
 * PersistenceManagerFactory at construction.
 */
package om.db;

import om.api.OpenMind;

public abstract class AbstractProvider {

	private PersistenceManager pm = null;
	protected OpenMind om = null;
	
	public AbstractProvider(OpenMind om) {
		this.om    = om;
		pm         = PersistenceManagerFactory.getInstance();
	}	
	
	protected PersistenceManager getPM() {
		return pm;
	}
}
