/*
 * Loads and stores the persistent data as a flat-format file, with all four methods following one
 * pattern. Each checks that the inherited serializer field is free, opens a SerializerFileFlat on
 * the file, runs readRepository or writeRepository, closes it in a finally block and resets the
 * field to null. The no-argument variants use getDataFile(), while the variants taking a filename
 * resolve it against Binder.getBasedir(). Each returns true only when the repository call finished
 * without throwing; failures are logged through SysUtl.terror.
 */
package om.db.impl;

import basics.application.Binder;
import basics.filesystem.serializer.SerializerFileFlat;
import basics.unexpected.Failure;
import basics.utl.SysUtl;

import java.io.File;

import om.db.PMFileBase;

/**
 * A class to load and store the openmind persistent data in flat format.
 */
public class FileFlat extends PMFileBase {

  /** {@inheritDoc}
   */
  @Override
  public synchronized boolean readFile() {
    boolean result = false;
    // Throwing here keeps two operations from sharing one serializer; each method resets the field
    // as its last step.
    if (serializer != null) {
      throw new Failure("Serializer is not free.");
    }
    File file = getDataFile();
    SysUtl.trace("Try to open % for reading.",file.getAbsolutePath());
    // A missing file gives false before any serializer exists, with only the trace above recorded.
    if (!file.exists()) {
      return result;
    }
    serializer = new SerializerFileFlat();
    try {
      ((SerializerFileFlat)serializer).openForReading(file);
    } catch (Exception ex) {
      SysUtl.terror(null, "Can't open "+file.getAbsolutePath());
    }
    try {
      readRepository();
      result = true;
    } catch (Throwable ex) {
      SysUtl.terror(ex, "Reading flat data source failed: ");
    } finally {
      // Closing in finally releases the file whether or not readRepository threw; a close error is
      // logged and the result set above is kept.
      try {((SerializerFileFlat)serializer).close();
      } catch (Exception ex) {
        SysUtl.terror(ex, null);
      }
    }
    serializer = null;
    return result;
  }

  /** {@inheritDoc}
   */
  @Override
  public synchronized boolean flushFile() {
    boolean done = false;
    if (serializer != null) {
      throw new Failure("Serializer is not free.");
    }
    File file = getDataFile();
    SysUtl.trace("Store "+file);
    serializer = new SerializerFileFlat();
    try {
      ((SerializerFileFlat)serializer).openForWriting(file);
    } catch (Failure ex) {
      SysUtl.terror(null, "Can't open "+file);
    }
    try {
      writeRepository();
      done = true;
    } catch (Throwable ex) {
      SysUtl.terror(ex,
        "Writing data to file % failed.",file.getAbsoluteFile());
    } finally {
      try {((SerializerFileFlat)serializer).close();
      } catch (Failure ex) {
        SysUtl.terror(ex, null);
      }
    }
    serializer = null;
    return done;
  }

  /** {@inheritDoc}
   */
  @Override
  public synchronized boolean readFile(String filename) {
    boolean result = false;
    if (serializer != null) {
      throw new Failure("Serializer is not free.");
    }
    File folder = Binder.getBasedir();
    // A relative name is taken under the base directory, e.g. base dir /data and filename
    // backup.txt open /data/backup.txt.
    File file   = new File(folder,filename);
    SysUtl.trace("Try to open % for reading.",file.getAbsolutePath());
    if (!file.exists()) {
      return result;
    }
    serializer = new SerializerFileFlat();
    try {
      ((SerializerFileFlat)serializer).openForReading(file);
    } catch (Exception ex) {
      SysUtl.terror(null, "Can't open "+file.getAbsolutePath());
    }
    try {
      readRepository();
      result = true;
    } catch (Throwable ex) {
      SysUtl.terror(ex, "Reading flat data source failed: ");
    } finally {
      try {((SerializerFileFlat)serializer).close();
      } catch (Exception ex) {
        SysUtl.terror(ex, null);
      }
    }
    serializer = null;
    return result;
  }

  /** {@inheritDoc}
   */
  @Override
  public synchronized boolean flushFile(String filename) {
    boolean done = false;
    if (serializer != null) {
      throw new Failure("Serializer is not free.");
    }
    File   folder = Binder.getBasedir();
    // Uses the same base-directory resolution as readFile(String), so a file written here can be
    // read back by that method under the same name.
    File   file   = new File(folder,filename);
    SysUtl.trace("Store "+file);
    serializer = new SerializerFileFlat();
    try {
      ((SerializerFileFlat)serializer).openForWriting(file);
    } catch (Failure ex) {
      SysUtl.terror(null, "Can't open "+file);
    }
    try {
      writeRepository();
      done = true;
    } catch (Throwable ex) {
      SysUtl.terror(ex,
        "Writing data to file % failed.",file.getAbsoluteFile());
    } finally {
      try {((SerializerFileFlat)serializer).close();
      } catch (Failure ex) {
        SysUtl.terror(ex, null);
      }
    }
    serializer = null;
    return done;
  }

}
