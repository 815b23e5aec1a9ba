/*
 * Loads and stores the persistent data as a binary file. Each method opens a SerializerFileBinary
 * on getDataFile(), keeps it in the inherited serializer field while readRepository or
 * writeRepository runs, then closes it and clears the field. A non-null serializer on entry means
 * another read or write is in progress, so the method throws a Failure instead of replacing it.
 */
package om.db.impl;

import basics.filesystem.serializer.SerializerFileBinary;
import basics.unexpected.Failure;
import basics.utl.SysUtl;

import java.io.File;

import om.db.PMFileBase;

/**
 * A class to load and store the openmind persistent data in binary format.
 */
public class FileBinary extends PMFileBase {

  /** {@inheritDoc}
   */
  @Override
  public synchronized boolean readFile() {
    // Stays false when the file is missing or readRepository throws; that error is logged, not
    // rethrown.
    boolean result = false;
    if (serializer != null) {
      throw new Failure("Serializer is not free.");
    }
    File file = getDataFile();
    SysUtl.trace("Try to open % for reading.",file.getAbsolutePath());
    // A missing file is not an error: false is returned before any serializer is created, so the
    // field stays null.
    if (!file.exists()) {
      return result;
    }
    serializer = new SerializerFileBinary();
    try {
      ((SerializerFileBinary)serializer).openForReading(file);
    } catch (Failure ex) {
      SysUtl.terror(null, "Can't open "+file.getAbsolutePath());
    }
    try {
      readRepository();
      result = true;
    } catch (Throwable ex) {
      SysUtl.terror(ex,"Reading binary data source failed: ");
    } finally {
      try {((SerializerFileBinary)serializer).close();
      } catch (Failure ex) {
        SysUtl.terror(ex, null);
      }
    }
    // Clearing the field lets the next readFile or flushFile pass the not-free check.
    serializer = null;
    return result;
  }

  /** {@inheritDoc}
   */
  @Override
  public boolean flushFile() {
    boolean done = false;
    if (serializer != null) {
      throw new Failure("Serializer is not free.");
    }
    File file = getDataFile();
    serializer = new SerializerFileBinary();
    try {
      ((SerializerFileBinary)serializer).openForWriting(file);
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
      try {((SerializerFileBinary)serializer).close();
      } catch (Failure ex) {
        SysUtl.terror(ex, null);
      }
    }
    serializer = null;
    return done;
  }

}
