package om.db.impl;

import basics.utl.SysUtl;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import om.db.PMFileBase;
import om.model._RepositoryRoot;

/**
 * A class to load and store the openmind persistent data in XML format.
 */
public class FileXML extends PMFileBase {

  /** {@inheritDoc}
   */
  @Override
  public synchronized boolean readFile() {
    boolean result = false;
    File file = getDataFile();
    SysUtl.trace("Try to open % for reading.",file.getAbsolutePath());
    if (!file.exists()) {
      return result;
    }
    try {
      datagraph = new _RepositoryRoot();
      FileInputStream input = new FileInputStream(file);
      XMLDecoder decoder = new XMLDecoder(input);
      datagraph = (_RepositoryRoot)decoder.readObject();
      decoder.close();
      result = true;
    } catch (Exception ex) {
      SysUtl.terror(null, "File not found: "+file);
    }
    return result;
  }

  /** {@inheritDoc}
   */
  @Override
  public boolean flushFile() {
    boolean done = false;
    String  file = "";
    try {
      file = getDataFile().getAbsolutePath();
      XMLEncoder encoder = new XMLEncoder(new FileOutputStream(file));
      encoder.writeObject(datagraph);
      encoder.close();
      done = true;
    } catch (Throwable ex) {
      SysUtl.terror(ex,"Writing data to file % failed.",file);
    }
    return done;
  }

}
