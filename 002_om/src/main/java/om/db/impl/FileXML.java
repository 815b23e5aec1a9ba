/*
 * Loads and stores the persistent data as a java.beans XML document. readFile decodes a whole
 * _RepositoryRoot into the inherited datagraph field, and flushFile encodes datagraph after
 * registering persistence delegates. Because the model classes are not plain beans, setDelegates
 * tells the encoder how to rebuild each one, either through its id constructor or through the
 * Calls delegate. Calls records the add and set calls that refill a new instance, and decoding
 * replays them.
 */
package om.db.impl;

import basics.utl.SysUtl;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

import om.db.PMFileBase;
import om.model.Attribute;
import om.model.Attributes;
import om.model.Definition;
import om.model.Definitions;
import om.model.Index;
import om.model.Item;
import om.model.Items;
import om.model.Relation;
import om.model.Relations;
import om.model.Settings;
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
      // datagraph is replaced with an empty root before decoding, so when decoding fails an empty
      // graph remains, not the previous one.
      datagraph = new _RepositoryRoot();
      try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(file))) {
        datagraph = (_RepositoryRoot)decoder.readObject();
      }
      result = true;
    } catch (Exception ex) {
      SysUtl.terror(ex, "Reading XML data file % failed.", file);
    }
    return result;
  }

  /** {@inheritDoc}
   */
  @Override
  public boolean flushFile() {
    boolean done = false;
    // Starts empty so the error message still has a value when getDataFile() itself throws.
    String  file = "";
    try {
      file = getDataFile().getAbsolutePath();
      XMLEncoder encoder = new XMLEncoder(new FileOutputStream(file));
      // Delegates are registered before writeObject, since the encoder consults them while writing
      // each model object.
      setDelegates(encoder);
      encoder.writeObject(datagraph);
      encoder.close();
      done = true;
    } catch (Throwable ex) {
      SysUtl.terror(ex,"Writing data to file % failed.",file);
    }
    return done;
  }


  /**
   * The model classes are no beans: items, attributes and relations are written through their id
   * constructor and added to their index, definitions and settings through their add and set
   * methods.
   */
  private static void setDelegates(XMLEncoder encoder) {
    // With property name id, the encoder writes each Item, Relation or Attribute as a constructor
    // call taking its id value.
    String[] id = new String[] { "id" };
    encoder.setPersistenceDelegate(Item.class, new DefaultPersistenceDelegate(id));
    encoder.setPersistenceDelegate(Relation.class, new DefaultPersistenceDelegate(id));
    encoder.setPersistenceDelegate(Attribute.class, new DefaultPersistenceDelegate(id));
    // Items and Attributes are refilled through addPK, Relations and Definitions through add;
    // Definition and Settings pass null because their branch in initialize uses fixed method
    // names.
    encoder.setPersistenceDelegate(Items.class, new Calls("addPK"));
    encoder.setPersistenceDelegate(Attributes.class, new Calls("addPK"));
    encoder.setPersistenceDelegate(Relations.class, new Calls("add"));
    encoder.setPersistenceDelegate(Definitions.class, new Calls("add"));
    encoder.setPersistenceDelegate(Definition.class, new Calls(null));
    encoder.setPersistenceDelegate(Settings.class, new Calls(null));
  }

  /** writes an object as its new instance and the calls that fill it */
  private static class Calls extends DefaultPersistenceDelegate {
    /**
     * Method written once per element for Index and Definitions instances.
     */
    private final String add;

    Calls(String add) {
      this.add = add;
    }

    @Override
    protected void initialize(Class<?> type, Object old, Object neu, Encoder out) {
      // super.initialize is not called, so only the statements below, and no bean property
      // setters, are written for the object.
      if (old instanceof Index) {
        Index<?> index = (Index<?>) old;
        Iterator<String> keys = index.keyIterator();
        while (keys.hasNext()) call(out, old, add, index.get(keys.next()));
      } else if (old instanceof Definitions) {
        for (Definition def : ((Definitions) old).getAllDefinitions()) call(out, old, add, def);
      } else if (old instanceof Definition) {
        Definition def = (Definition) old;
        // One setter call is written, then one add call per label from each of the three label
        // lists, in that order.
        call(out, old, "setObjectClass", def.getObjectClass());
        for (String label : def.getFieldLabels()) call(out, old, "addFieldLabel", label);
        for (String label : def.getLinkSourceLabels()) call(out, old, "addLinkSourceLabel", label);
        for (String label : def.getLinkSinkLabels()) call(out, old, "addLinkSinkLabel", label);
      } else if (old instanceof Settings) {
        call(out, old, "setStartTime", ((Settings) old).getStartTime());
        call(out, old, "setEndTime", ((Settings) old).getEndTime());
      }
    }

    private static void call(Encoder out, Object target, String method, Object arg) {
      // Each statement holds the target, method name and one argument, which decoding invokes on
      // the rebuilt object.
      out.writeStatement(new Statement(target, method, new Object[] { arg }));
    }
  }
}
