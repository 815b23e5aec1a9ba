package om.db;

/**
 * Transactions can be used to make write access persistent. The
 * advantage of using transactions is that they make management code
 * easier: After performing some changes on the objects accessible by
 * the handler, commit will make them final.
 *
 * Transactions are not nested, in order to avoid complicated commit
 * rules.
 */
public interface Transaction {

  /**
   * Starts a transaction, and sets the thread id of the present
   * thread as the thread responsible. Other threads won't be able to
   * commit or abort.
   */
  public void begin();

  /**
   * Fixes the changes from the beginning of the transaction.
   * Transactions with status "rollback-only" will be rolled back
   * and the call results in an exception.
   */
  public void commit();

  /**
   * Marks an ongoing transaction to be later rolled back.
   * A caller can set the rollback flag at any time as long as the
   * transaction is active.
   */
  public void setRollbackOnly();

  /**
   * Return the elapsed time for the active transaction in seconds.
   * If there is no active transaction, returns zero.
   */
  public long getSecondsLiving();

  /**
   * Returns the status of a transaction.
   */
  public int getStatus();

  /**
   * Modify the transaction time-out for the underlying connection.
   */
  public void setTransactionTimeout(int seconds);
}
