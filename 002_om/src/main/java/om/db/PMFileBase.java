package om.db;

import basics.application.Binder;
import basics.filesystem.serializer.SerializerBase;
import basics.unexpected.Failure;
import basics.unexpected.Problem;
import basics.utl.Empty;
import basics.utl.SUtl;
import basics.utl.SysUtl;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import om.db.impl.ConnectionAdapterDummy;
import om.db.impl.FileTransaction;
import om.model.Attribute;
import om.model.Attributes;
import om.model.Definition;
import om.model.Definitions;
import om.model.Item;
import om.model.Items;
import om.model.Labels;
import om.model.Relation;
import om.model.Relations;
import om.model.Rules;
import om.model.Settings;
import om.model._RepositoryRoot;

/**
 * Base class for file-based persistence managers. The persistent elements
 * that are files require path characteristics - i.e. are determined by
 * basedir plus connectionstring.
 */
public abstract class PMFileBase extends PersistenceManager {

  /** error handling */
  private static final String E0 = "GetPersistent failed, id:%, clazz:%";
  /** error handling */
  private static final String E1 = "RemovePersistent failed, id:%, clazz:%";
  /** error handling */
  private static final String E2 = "MakePersistent failed, id:%, clazz:%";
  /** root object of the repository */
  protected static _RepositoryRoot datagraph = null;
  /** serializer used for file io */
  protected static SerializerBase serializer = null;
  /** transaction flag */
  protected boolean isInTransaction = false;
  /** transaction flag */
  protected boolean autoCommit = false;
  /** default repository file name */
  private static final String DEFAULT_REPOSITORY_NAME = "openmind.txt";
  /** warning */
  private static final String W0 = "Repository not read, empty mind.";
  /** shared transaction, created on first use */
  private static FileTransaction transaction = null;

  /**
   * Anwendungsbezogener Pfadname auf persistente Datei erledigen.
   * 
   * @return persistente Datei
   */
  protected File getDataFile() {
    File file = null;
    File folder = Binder.getBasedir();
    // A connection string starting with "//" is an absolute path with those two slashes removed,
    // so "///data/om.txt" becomes "/data/om.txt". Any other value is resolved against the
    // installation base dir, so "openmind.txt" becomes basedir/openmind.txt. connectionString must
    // already be set by openConnection.
    if (connectionString.startsWith("//")) { // absolute path
      file = new File(connectionString.substring(2));
    } else { // relative to installation base dir
      file = new File(folder, connectionString);
    }
    return file;
  }


  /**
   * Return a Transaction object.
   * 
   * @return the shared file transaction, created on first call
   */
  @Override
  public FileTransaction getTransaction() {
    // The transaction is static, so every instance of every subclass shares the one created by the
    // first caller, and it stays bound to that first manager.
    if (transaction == null) {
      transaction = new FileTransaction(this);
    }
    return transaction;
  }


  /**
   * @return true if already connected
   */
  @Override
  public boolean isConnected() {
    // Connection state is the static datagraph, shared by all instances. It is null before
    // openConnection and after closeConnection.
    return datagraph != null;
  }


  /**
   * Remove all data, but keep connection alive.
   */
  @Override
  public void drop() {
    // Only the root is replaced. The connection is kept and isConnected stays true.
    datagraph = new _RepositoryRoot();
  }


  /**
   * Read repository from default file.
   * 
   * @return true if worked, false if not
   */
  public abstract boolean readFile();


  /**
   * Dump repository to default file.
   * 
   * @return true if worked, false if not
   */
  public abstract boolean flushFile();


  /**
   * Read repository from file (also called repository)
   * 
   * @param pFileName
   * @return true if worked, false if not
   */
  public boolean readFile(String pFileName) {
    return false;
  }


  /**
   * Dump repository to file (also called repository)
   * 
   * @param aFileName
   * @return true if worked, false if not
   */
  public boolean flushFile(String aFileName) {
    return false;
  }


  /**
   * Stores a whole collection (empty id) or a single entity (given id) in the
   * repository.
   */
  @Override
  public void makePersistent(Class<?> clazz, Object object, String id) {
    // An empty id selects a whole collection. A non-empty id only selects the entity branch,
    // because the single-entity setters are not passed the id. Types are matched with equals, so
    // subclasses of these types fall through to Failure.
    if (Empty.is(id)) {
      // Full Repository, no ID required
      if (clazz.equals(Items.class)) {
        datagraph.setItems((Items) object);
      } else if (clazz.equals(Relations.class)) {
        datagraph.setRelations((Relations) object);
      } else if (clazz.equals(Attributes.class)) {
        datagraph.setAttributes((Attributes) object);
      } else if (clazz.equals(Labels.class)) {
        datagraph.setLabels((Labels) object);
      } else if (clazz.equals(Rules.class)) {
        datagraph.setRules((Rules) object);
      } else if (clazz.equals(Definitions.class)) {
        datagraph.setDefinitions((Definitions) object);
      } else if (clazz.equals(Settings.class)) {
        datagraph.setSettings((Settings) object);
      } else {
        throw new Failure(SUtl.sprint(E2, id, clazz));
      }
    } else {
      // ID required
      if (clazz.equals(Item.class)) {
        datagraph.setItem((Item) object);
      } else if (clazz.equals(Relation.class)) {
        datagraph.setRelation((Relation) object);
      } else if (clazz.equals(Attribute.class)) {
        datagraph.setAttribute((Attribute) object);
      } else {
        throw new Failure(SUtl.sprint(E2, id, clazz));
      }
    }
  }


  /**
   * @param clazz is a Kernel type
   * @param id is a valid object key
   * @return the collection (empty id) or the entity with the given id
   * @throws Failure if the type is not supported
   */
  @Override
  public Object getPersistent(Class<?> clazz, String id) throws Problem {
    // While datagraph is null, before openConnection or after closeConnection, every supported
    // branch throws NullPointerException instead of Failure.
    if (Empty.is(id)) {
      // Full Repository, no ID required.
      // Here we pass the root object.
      if (clazz.equals(Items.class)) {
        return datagraph.getItems();
      } else if (clazz.equals(Relations.class)) {
        return datagraph.getRelations();
      } else if (clazz.equals(Attributes.class)) {
        return datagraph.getAttributes();
      } else if (clazz.equals(Labels.class)) {
        return datagraph.getLabels();
      } else if (clazz.equals(Rules.class)) {
        return datagraph.getRules();
      } else if (clazz.equals(Definitions.class)) {
        return datagraph.getDefinitions();
      } else if (clazz.equals(Settings.class)) {
        return datagraph.getSettings();
      } else {
        throw new Failure(SUtl.sprint(E0, id, clazz));
      }
    } else {
      // Here we pass entities by ID.
      // ID required
      if (clazz.equals(Item.class)) {
        return datagraph.getItem(id);
      } else if (clazz.equals(Relation.class)) {
        return datagraph.getRelation(id);
      } else if (clazz.equals(Attribute.class)) {
        return datagraph.getAttribute(id);
      } else {
        throw new Failure(SUtl.sprint(E0, id, clazz));
      }
    }
  }


  /**
   * @param clazz
   * @param id
   * @exception Failure if the type is not supported
   */
  @Override
  public void removePersistent(Class<?> clazz, String id) throws Problem {
    // Whole collections are cleared in place, so the same collection objects stay in the root and
    // references held elsewhere see them empty.
    if (Empty.is(id)) {
      // Full Repository, no ID required.
      if (clazz.equals(Items.class)) {
        datagraph.getItems().clear();
      } else if (clazz.equals(Relations.class)) {
        datagraph.getRelations().clear();
      } else if (clazz.equals(Attributes.class)) {
        datagraph.getAttributes().clear();
      } else if (clazz.equals(Labels.class)) {
        datagraph.getLabels().clear();
      } else if (clazz.equals(Rules.class)) {
        datagraph.getRules().clear();
      } else if (clazz.equals(Definitions.class)) {
        datagraph.getDefinitions().clear();
      } else if (clazz.equals(Settings.class)) {
        datagraph.getSettings().clear();
      } else {
        throw new Failure(SUtl.sprint(E1, id, clazz));
      }
    } else {
      // ID required
      if (clazz.equals(Item.class)) {
        datagraph.getItems().remove(id);
      } else if (clazz.equals(Relation.class)) {
        datagraph.getRelations().remove(id);
      } else if (clazz.equals(Attribute.class)) {
        datagraph.getAttributes().remove(id);
      } else {
        throw new Failure(SUtl.sprint(E1, id, clazz));
      }
    }
  }


  /**
   * Create a new RepositoryRoot and fill it from the repository file.
   * 
   * @throws Failure
   */
  @Override
  public void openConnection() throws Failure {
    // Properties are consulted only when no connection string is set yet. A reopen after
    // closeConnection keeps the earlier connectionString and autoCommit.
    if (connectionString == null) {
      // properties is filled by config(). Without that call, a first open fails here.
      if (properties == null) {
        throw new Failure(getClass().getSimpleName() + ": properties are Null. ");
      }
      // A missing "cstr" key falls back to openmind.txt, resolved relative to the base dir.
      if (!properties.containsKey(PersistenceManager.KEY_CONNECTION_STRING)) {
        SysUtl.terror(null, "Missing property key: cstr, using default.");
        connectionString = DEFAULT_REPOSITORY_NAME;
      } else {
        connectionString = (String) properties.get(PersistenceManager.KEY_CONNECTION_STRING);
      }
      if (properties.containsKey(PersistenceManager.KEY_COMMIT)) {
        // Only "auto", in any letter case, turns autoCommit on. Any other value turns it off, and
        // a missing key leaves it unchanged.
        autoCommit = ((String) properties.get(PersistenceManager.KEY_COMMIT)).equalsIgnoreCase("auto");
      }
    } // endif null
    // The root is replaced before reading, so a failed read still leaves the manager connected,
    // with an empty repository.
    connection = new ConnectionAdapterDummy();
    datagraph = new _RepositoryRoot();
    // Read content; on failure continue with an empty repository
    if (!readFile()) {
      SysUtl.trace(W0);
    }
  }
  @Override
  public void closeConnection() {
    // The shared static transaction is not discarded here.
    connection = null;
    datagraph = null;
    isInTransaction = false;
  }
	/*
	 * ============= FILE IO =============
	 */

  /**
   * Dump all Entities etc - but no cursors or indices - into Strings
   */
  public void writeRepository() throws IOException {
    // Section order must stay identical to readRepository. The reader skips header lines without
    // checking them, so a reordering makes it parse one section as another.
    write(datagraph.getItems());
    write(datagraph.getRelations());
    write(datagraph.getAttributes());
    writeLabels(datagraph.getLabels());
    writeDefinitions(datagraph.getDefinitions());
    writeSettings(datagraph.getSettings());
    writeRules(datagraph.getRules());
  }


  /**
   * Read file created by writeRepository Transaction file i/o
   */
  public void readRepository() throws IOException {

    // If an IOException occurs part-way, datagraph keeps the new root with only the sections set
    // before the failure.
    datagraph = new _RepositoryRoot();

    datagraph.setItems(readItems());
    datagraph.setRelations(readRelations());
    datagraph.setAttributes(readAttributes());
    datagraph.setLabels(readLabels());
    datagraph.setDefinitions(readDefinitions());
    datagraph.setSettings(readSettings());
    datagraph.setRules(readRules());

  }


  /**
   * <pre>
   * &lt;pre&gt;
   * &lt;b&gt;Dateilayout&lt;/b&gt;
   * #SETTINGS
   * T_start
   * T_last
   * </pre>
   */
  public void writeSettings(Settings sets) throws IOException {
    serializer.write("#SETTINGS");
    serializer.write(sets.getStartTime());
    serializer.write(sets.getEndTime());
  }


  /**
   * <pre>
   * &lt;pre&gt;
   * &lt;b&gt;Dateilayout&lt;/b&gt;
   * #SETTINGS
   * startTime
   * endTime
   * </pre>
   */
  public Settings readSettings() throws IOException {
    // The header line is consumed without checking that it is "#SETTINGS".
    serializer.skipLine(); // skip "#SETTINGS"
    Settings sets = new Settings();
    sets.setStartTime(serializer.readString());
    sets.setEndTime(serializer.readString());
    return sets;
  }


  /**
   * <pre>
   * &lt;pre&gt;
   * &lt;b&gt;Dateilayout&lt;/b&gt;
   * #DEFINITIONS
   * count
   * 
   * readDefinitions() calls readDefinition()
   * 
   * for each Definition
   *   #DEFINITION
   *   objectClass
   *   count of field labels
   *   label  count-times
   *   count of link source labels
   *   label  count-times
   *   count of link sink labels
   *   label  count-times
   * </pre>
   */
  public void writeDefinitions(Definitions defs) throws IOException {
    serializer.write("#DEFINITIONS");
    // readDefinitions reads exactly this many definitions, so the count must equal the number of
    // names iterated below.
    int x = defs.size();
    serializer.write(x);
    Iterator<String> iter = defs.nameIterator();
    while (iter.hasNext()) {
      String name = iter.next();
      Definition def = defs.get(name);
      writeDefinition(def);
    }
  }


  /**
   * see writeDefinitions
   */
  public void writeDefinition(Definition def) throws IOException {
    serializer.write("#DEFINITION");
    serializer.write(def.getObjectClass());
    // attr
    serializer.write(def.fieldLabels());
    Iterator<String> iter = def.getFieldLabels().iterator();
    while (iter.hasNext()) {
      String label = iter.next();
      serializer.write(label);
    }
    // linksource
    serializer.write(def.countLinkSourceLabels());
    iter = def.getLinkSourceLabels().iterator();
    while (iter.hasNext()) {
      String label = iter.next();
      serializer.write(label);
    }
    // linkSink
    serializer.write(def.countLinkSinkLabels());
    iter = def.getLinkSinkLabels().iterator();
    while (iter.hasNext()) {
      String label = iter.next();
      serializer.write(label);
    }
  }


  /**
   * File layout see writeDefinitions()
   */
  public Definitions readDefinitions() throws IOException {
    serializer.skipLine(); // skip "#DEFINITIONS"
    Definitions defs = new Definitions();
    int x = serializer.readInt();
    for (int i = 0; i < x; i++) {
      Definition def = readDefinition();
      defs.add(def);
    }
    return defs;
  }


  /**
   * Es wird eine neue Definition erzeugt und zurueckgegeben.
   * 
   * File layout see writeDefinitions()
   */
  public Definition readDefinition() throws IOException {
    serializer.skipLine(); // skip "#DEFINITION"
    Definition def = new Definition();
    def.setObjectClass(serializer.readString());
    // attr
    int x = serializer.readInt();
    for (int i = 0; i < x; i++) {
      String label = serializer.readString();
      try {
        def.addFieldLabel(label);
      } catch (Problem e) {
        e.printStackTrace();
      }
    }
    // linksource
    x = serializer.readInt();
    for (int i = 0; i < x; i++) {
      String label = serializer.readString();
      def.addLinkSourceLabel(label);
    }
    // linkSink
    x = serializer.readInt();
    for (int i = 0; i < x; i++) {
      String label = serializer.readString();
      def.addLinkSinkLabel(label);
    }
    return def;
  }


  /**
   * <pre>
   * &lt;pre&gt;
   * &lt;b&gt;Dateilayout&lt;/b&gt;
   * #LABELS
   * types_count
   * writeLabelsOfOneType() anhaengen
   *   #LABEL:METATYPE
   *   size
   *   - type_1
   *   - label_1
   * </pre>
   */
  public void writeLabels(Labels labels) throws IOException {
    serializer.write("#LABELS");
    int types = labels.size();
    serializer.write(types);
    for (int type = 0; type < types; type++) {
      // Meta types are 1-based. For labels.size() == 3 the blocks are written for types 1, 2 and 3
      // (OBJECT, RELATION, ATTRIBUTE).
      writeLabelsOfOneType(labels, type + 1); // types are 1-based
    }
  }


  /**
   * see writeLabels()
   */
  public Labels readLabels() throws IOException {
    serializer.skipLine(); // skip #LABELS
    Labels labels = new Labels();
    int types = serializer.readInt();

    // The loop index is not used as the type. Each entry carries its own type number.
    for (int i = 1; i < types + 1; i++) {
      labels = readLabelsOfOneType(labels);
    }
    return labels;
  }


  /**
   * File layout see writeLabels()
   */
  public void writeLabelsOfOneType(Labels labels, int type) throws IOException {
    // The header text is for readers of the file only. readLabelsOfOneType skips it.
    serializer.write("#LABEL:" + SharedStatics.verboseMetaType(type));
    List<String> list = null;
    try {
      list = labels.getLabels(type);
      // The reader takes this count as the number of type/label pairs, so it must equal
      // list.size(), the number of pairs the loop writes.
      int size = labels.size(type);
      serializer.write(size);
      for (int i = 0; i < list.size(); i++) {
        String label = list.get(i);
        serializer.write(type);
        serializer.write(label);
      }
    } catch (Throwable e) {
      // a missing block would misalign the whole file, so the write fails
      throw new IOException("Writing labels of type " + type + " failed.", e);
    }
  }


  /**
   * File layout see writeLabels()
   */
  public Labels readLabelsOfOneType(Labels labels) throws IOException {
    serializer.skipLine(); // skip #LABEL:x
    int x = serializer.readInt();
    for (int i = 0; i < x; i++) {
      int type = serializer.readInt();
      String label = serializer.readString();
      try {
        // A label that add rejects is printed and skipped. Both of its lines are already read.
        labels.add(type, label);
      } catch (Problem e) {
        e.printStackTrace();
      }
    }
    return labels;

  }


  /**
   * File header:
   * 
   * <pre>
   * &lt;pre&gt;
   *   #ITEMS
   *   repositorySize
   * @param items
   * @throws java.io.IOException
   * </pre>
   */
  public void write(Items items) throws IOException {
    serializer.write("#ITEMS");
    serializer.write(items.size());

    // Items are written in index order and read back in the same order through addPK.
    for (int i = 0; i < items.size(); i++) {
      Item obj = items.get(i);
      write(obj);
    }
  }


  /**
   * File Header:
   * 
   * <pre>
   * &lt;pre&gt;
   *   #RELATIONS
   *   repositorySize
   * @param relations
   * @throws java.io.IOException
   * </pre>
   */
  public void write(Relations relations) throws IOException {
    serializer.write("#RELATIONS");
    serializer.write(relations.size());

    for (int i = 0; i < relations.size(); i++) {
      Relation obj = relations.get(i);
      write(obj);
    }
  }


  /**
   * File header:
   * 
   * <pre>
   * &lt;pre&gt;
   *   #ITEMS
   *   repositorySize
   * @throws java.io.IOException
   * </pre>
   */
  public Items readItems() throws IOException {
    serializer.skipLine(); // skip #ITEMS
    Items items = new Items();
    int x = serializer.readInt();

    for (int i = 0; i < x; i++) {
      Item item = readItem();
      // Each item goes in through addPK, which is given only the Item, the same way readAttributes
      // adds each attribute.
      items.addPK(item);
    }
    return items;
  }


  /**
   * File Header:
   * 
   * <pre>
   * &lt;pre&gt;
   *   #RELATIONS
   *   repositorySize
   * @throws java.io.IOException
   * </pre>
   */
  public Relations readRelations() throws IOException {
    serializer.skipLine(); // skip #RELATIONS
    Relations relations = new Relations();
    int x = serializer.readInt();

    for (int i = 0; i < x; i++) {
      Relation relation = readRelation();
      relations.add(relation);
    }
    return relations;
  }


  /**
   * File header:
   * 
   * <pre>
   * &lt;pre&gt;
   *   #ATTRIBUTES
   *   repositorySize
   * </pre>
   * 
   * @throws java.io.IOException
   */
  public void write(Attributes attributes) throws IOException {
    serializer.write("#ATTRIBUTES");
    int x = attributes.size();
    serializer.write(x);

    // Each attribute is preceded by its map key. readAttributes skips that key line and adds the
    // attribute through addPK, which is given only the Attribute.
    Iterator<String> i = attributes.keyIterator();
    while (i.hasNext()) {
      String k = i.next();
      Attribute obj = attributes.get(k);
      serializer.write(k);
      write(obj);
    }
  }


  /**
   * File header:
   * 
   * <pre>
   * &lt;pre&gt;
   *   #ATTRIBUTES
   *   repositorySize
   * </pre>
   * 
   * @throws java.io.IOException
   */
  public Attributes readAttributes() throws IOException {
    serializer.skipLine(); // "skip #ATTRIBUTES"
    Attributes attributes = new Attributes();

    int x = serializer.readInt();
    for (int i = 0; i < x; i++) {
      // This skips the key line written by write(Attributes).
      serializer.skipLine(); // "skip  key"
      Attribute attribute = readAttribute();
      attributes.addPK(attribute);
    }
    return attributes;
  }


  /**
   * Dateilayout siehe repSize in write(objects).
   * 
   * <pre>
   * &lt;pre&gt;
   *   #ITEM: 
   *   getId()
   *   getObjectClass()
   *   getContentType()
   *   getEigenName()
   *   getAttributeIdList()
   *   getPosition()
   * </pre>
   */
  public void write(Item item) throws IOException {
    serializer.write("#ITEM: ");
    // Field order must match readItem exactly: id, objectClass, contentType, eigenName, attribute
    // id list, position.
    serializer.write(item.getId());
    serializer.write(item.getObjectClass());
    serializer.write(item.getContentType());
    serializer.write(item.getEigenName());
    // AttributeIds are String-Lists...
    serializer.writeListOfStrings(item.getAttributeIdList());
    serializer.write(item.getPosition());
  }


  /**
   * Dateilayout siehe write(Item).
   */
  public Item readItem() throws IOException {
    serializer.skipLine(); // skip #ITEM
    // The first line after the header is the id, which the constructor takes.
    Item item = new Item(serializer.readString());
    item.setObjectClass(serializer.readString());
    item.setContentType(serializer.readString());
    item.setEigenName(serializer.readString());
    // AttributeIds are String-Lists...
    item.setAttributeIdList(serializer.readStringList());
    item.setPosition(serializer.readInt());
    return item;
  }


  /**
   * Dateilayout siehe repSize in write(objects).
   * 
   * <pre>
   * &lt;pre&gt;
   *   #RELATION
   *   getId()
   *   getLeftItemId()
   *   getEigenName()
   *   getRightItemId()
   *   getObjectClass()
   *   getContentType()
   *   getAttributeIdList()
   *   getPosition()
   * </pre>
   */
  public void write(Relation relation) throws IOException {
    serializer.write("#RELATION");
    // Field order must match readRelation exactly: id, left item, eigenName, right item,
    // objectClass, contentType, attribute id list, position.
    serializer.write(relation.getId());
    serializer.write(relation.getLeftItemId());
    serializer.write(relation.getEigenName());
    serializer.write(relation.getRightItemId());
    serializer.write(relation.getObjectClass());
    serializer.write(relation.getContentType());
    // AttributeIds are String-Lists...
    serializer.writeListOfStrings(relation.getAttributeIdList());
    serializer.write(relation.getPosition());
  }


  /**
   * See write().
   */
  public Relation readRelation() throws IOException {
    serializer.skipLine(); // skip #RELATION
    Relation item = new Relation(serializer.readString());
    item.setLeftItemId(serializer.readString());
    item.setEigenName(serializer.readString());
    item.setRightItemId(serializer.readString());
    item.setObjectClass(serializer.readString());
    item.setContentType(serializer.readString());
    // AttributeIds are String-Lists...
    item.setAttributeIdList(serializer.readStringList());
    item.setPosition(serializer.readInt());
    return item;
  }


  /**
   * Dateilayout siehe repSize in write(objects).
   * 
   * <pre>
   * &lt;pre&gt;
   *   #ATTRIBUTE
   *   getId()
   *   getContentType()
   *   getLabel()
   *   getValue()
   * </pre>
   */
  public void write(Attribute attribute) throws IOException {
    serializer.write("#ATTRIBUTE");
    // Field order must match readAttribute: id, contentType, label, value.
    serializer.write(attribute.getId());
    serializer.write(attribute.getContentType());
    serializer.write(attribute.getLabel());
    serializer.write(attribute.getValue());
  }


  /**
   * Dateilayout siehe repSize in write(objects).
   * 
   * <pre>
   * &lt;pre&gt;
   *   #ATTRIBUTE
   *   getId()
   *   getContentType()
   *   getLabel()
   *   getValue()
   * </pre>
   */
  public Attribute readAttribute() throws IOException {
    serializer.skipLine(); // skip #ATTRIBUTE
    Attribute attribute = new Attribute(serializer.readString());
    attribute.setContentType(serializer.readString());
    attribute.setLabel(serializer.readString());
    attribute.setValue(serializer.readString());
    return attribute;
  }

  /*
	 * Rules
	 */

  /**
   * <pre>
   * &lt;pre&gt;
   * &lt;b&gt;Dateilayout&lt;/b&gt;
   * types_count
   * writeRulesOfOneType() per type (1-based)
   * </pre>
   * 
   * Rulesets for Item, Relation and Attribute do not interfere.
   */
  public void writeRules(Rules rules) throws IOException {
    // Rules have no "#" header line, and readRules starts directly with this count. A header can
    // only be added if both sides change together.
    int types = rules.size();
    serializer.write(types);
    for (int type = 0; type < types; type++) {
      // As with labels, meta types are 1-based: a count of 3 writes types 1, 2 and 3.
      writeRulesOfOneType(rules, type + 1); // types are 1-based
    }
  }


  /**
   * <pre>
   * &lt;pre&gt;
   * &lt;b&gt;Dateilayout&lt;/b&gt;
   * count of labels
   * for each label
   *   #RULES for type METATYPE/label
   *   count of rules
   *   for each rule
   *     metaType
   *     label
   *     ruleKey
   *     ruleValue
   * </pre>
   */
  public void writeRulesOfOneType(Rules rules, int type) throws IOException {
    Iterator<String> labelIter = rules.iterateLabels(type);
    // readRulesOfOneType reads exactly this many label blocks, so the count must equal the number
    // of labels the iterator yields.
    int labelsCount = rules.size(type);
    serializer.write(labelsCount);
    while (labelIter.hasNext()) {
      String label = labelIter.next();
      // write rules per label
      serializer.write("#RULES for type " + SharedStatics.verboseMetaType(type) + "/" + label);
      int rulesCount = rules.size(type, label);
      // The reader reads exactly this many four-line rule entries for the label.
      serializer.write(rulesCount);
      Iterator<String> ruleKeyIter = rules.iterateRuleKeys(type, label);
      while (ruleKeyIter.hasNext()) {
        String ruleKey = ruleKeyIter.next();
        String rule = rules.getRule(type, label, ruleKey);
        // Every rule repeats its type and label, and the reader stores rules by these values
        // rather than by block position.
        serializer.write(type);
        serializer.write(label);
        serializer.write(ruleKey);
        serializer.write(rule);
      }
    }
  }


  /**
   * Dateilayout siehe writeRules().
   */
  public Rules readRules() throws IOException {
    Rules rules = new Rules();
    int types = serializer.readInt();

    for (int i = 1; i < types + 1; i++) {
      rules = readRulesOfOneType(rules);
    }
    return rules;
  }


  /**
   * File layout see writeRulesOfOneType()
   */
  public Rules readRulesOfOneType(Rules rules) throws IOException {
    int labelsCount = serializer.readInt();
    for (int i = 0; i < labelsCount; i++) {
      // The header text is only for human readers and is skipped unchecked.
      serializer.skipLine(); // skip "#RULES for type ..."
      int rulesCount = serializer.readInt();
      for (int r = 0; r < rulesCount; r++) {
        int type = serializer.readInt();
        String label = serializer.readString();
        String ruleKey = serializer.readString();
        String rule = serializer.readString();
        // The type comes from the entry, so the loop position in readRules does not affect where a
        // rule lands.
        rules.putRule(type, label, ruleKey, rule);
      }
    }
    return rules;
  }
}
