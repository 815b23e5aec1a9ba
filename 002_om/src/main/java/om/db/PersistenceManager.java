package om.db;

import basics.application.Binder;
import basics.unexpected.Failure;
import basics.unexpected.Problem;
import basics.utl.SysUtl;

import java.sql.Connection;
import java.util.Properties;

/**
 * Abstract definition of a Persistence Manager for managing persistent objects.
 */
public abstract class PersistenceManager {

	/** file name for properties */
	public static final String PM_PROPERTIES = "pm.properties";
	/** property key */
	public static final String KEY_CONNECTION_STRING = "cstr";
	/** property key */
	public static final String KEY_COMMIT = "commit";

	/**
	 * properties for configuration, loaded from
	 * <CODE>pm.properties</CODE>
	 */
	protected Properties properties = null;

	/** connection object, either real connection to DB or dummy connection */
	protected Connection connection = null;

	/** connection string, e.g. the path of the repository file */
	protected String connectionString = null;


	/**
	 * Drop all data.
	 */
	public abstract void drop();

	/**
	 * @return the transaction object of this persistence manager
	 */
	public abstract Transaction getTransaction();

	/** @return true if connection is established */
	public abstract boolean isConnected();

	/** opens connection */
	public abstract void openConnection();

	/** closes the connection */
	public abstract void closeConnection();

	/**
	 * Saves a persistent object
	 * 
	 * @param clazz is the object's type
	 * @param pk is the object
	 * @param id is the object's domain id, at least the object's primary key
	 * @throws Failure is thrown, when an error occurred
	 */
	public abstract void makePersistent(Class<?> clazz, Object pk, String id) throws Failure;

	/**
	 * Load a persistent object
	 * 
	 * @param clazz is that kernel type which is to be looked for
	 * @param id is the object's primary key
	 * @return an object of type clazz for given primaryKey
	 * @throws Problem
	 */
	public abstract Object getPersistent(Class<?> clazz, String id) throws Problem;

	/**
	 * Remove a persistent object.
	 * 
	 * @param clazz is the Kernel type
	 * @param id is the object's id
	 * @throws Problem is thrown, when an error occurred
	 */
	public abstract void removePersistent(Class<?> clazz, String id) throws Problem;

	/**
	 * After instantiating, we look up properties which are connectionstring and
	 * ...
	 * 
	 * @throws Failure
	 */
	protected void config() {
		try {
			// A load Failure is logged and then rethrown to the caller, which is getInstance when
			// called through the factory.
			properties = Binder.loadProperties(PersistenceManager.PM_PROPERTIES);
		} catch (Failure e) {
			SysUtl.terror(null, e.getMessage());
			throw e;
		}
	}

}
