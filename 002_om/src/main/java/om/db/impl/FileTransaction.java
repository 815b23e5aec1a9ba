/*
 * Tracks status, start time and owning thread for commits to the file repository pm. begin marks
 * the transaction active; setRollbackOnly changes it only while it is active. commit first clears
 * all state, then either reads the file back and throws, or writes it with flushFile and throws
 * when writing fails. Every method is synchronized on the instance.
 */
package om.db.impl;

import basics.unexpected.Failure;

import om.db.PMFileBase;
import om.db.Transaction;

/**
 * Transaction of a file repository: commit writes the whole repository file.
 */
public class FileTransaction implements Transaction {

  public static final int STATUS_NONE = 0;
  public static final int STATUS_ACTIVE = 1;
  public static final int STATUS_ROLLBACK_ONLY = 2;

  private final PMFileBase pm;
  private int status = STATUS_NONE;
  private long started = 0;
  private Thread owner = null;
  private int timeout = 0;

  public FileTransaction(PMFileBase pm) {
    this.pm = pm;
  }

  public synchronized void begin() {
    status = STATUS_ACTIVE;
    started = System.currentTimeMillis();
    owner = Thread.currentThread();
  }

  /**
   * Writes the repository, also without begin. A rollback-only transaction reads the file back
   * instead and then throws.
   */
  public synchronized void commit() {
    // Only the thread that called begin may commit; without begin, owner is null and any thread
    // may commit.
    if (owner != null && owner != Thread.currentThread()) {
      throw new Failure("Transaction belongs to thread " + owner.getName());
    }
    // The state is cleared before reading or writing, so even a commit that throws leaves the
    // status at STATUS_NONE.
    int s = status;
    status = STATUS_NONE;
    started = 0;
    owner = null;
    if (s == STATUS_ROLLBACK_ONLY) {
      pm.readFile();
      throw new Failure("Transaction was marked rollback-only and has been rolled back.");
    }
    if (!pm.flushFile()) {
      throw new Failure("Writing the repository failed.");
    }
  }

  public synchronized void setRollbackOnly() {
    if (status == STATUS_ACTIVE) status = STATUS_ROLLBACK_ONLY;
  }

  /**
   * Whole seconds since begin, for example 2999 ms gives 2; 0 while the status is none.
   */
  public synchronized long getSecondsLiving() {
    return status == STATUS_NONE ? 0 : (System.currentTimeMillis() - started) / 1000;
  }

  public synchronized int getStatus() {
    return status;
  }

  public synchronized void setTransactionTimeout(int seconds) {
    this.timeout = seconds;
  }
}
