package om.api;

import basics.application.Args;
import basics.unexpected.DefaultProblemHandler;
import basics.unexpected.Failure;
import basics.unexpected.ProblemHandler;
import basics.utl.CollectionUtl;
import basics.utl.Empty;
import basics.utl.SUtl;
import basics.utl.SysUtl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import om.api.objects.Entity;
import om.api.objects.EntityBuilder;
import om.api.objects.Field;
import om.api.objects.ItemBuilder;
import om.api.objects.NullEntity;
import om.api.objects.NullField;
import om.api.objects.RelationBuilder;
import om.api.objects.Sink;
import om.api.objects.Source;
import om.db.DataProvider;
import om.db.Extent;
import om.db.Filter;
import om.db.MetaProvider;
import om.db.PersistenceManager;
import om.db.PersistenceManagerFactory;
import om.db.Sorter;
import om.misc.Depth;
import om.model.Definition;
import om.model.Definitions;
import om.model.Item;
import om.model.Labels;
import om.model.Relation;
import om.model.Rules;

/**
 * API to the OpenMind data model 
 * 
 * <p>Failures of the methods are passed to the registered problem handler.
 * The method #commit() commits the current Transaction.</p>
 */
public class OpenMind implements ProblemHandler {

  /** Message for an object class that could not be defined */
  private static final String OCU = "ObjectClass '%' was not defined.";

  /** The current persistence manager */
  PersistenceManager pm = null;

  /** The shell provides read and write access to the persistent DB meta data */
  private MetaProvider metaProvider = null;
  /** The shell provides read and write access to the persistent DB data */
  private DataProvider dataProvider = null;
  /** The shell provides access to templates (meta variables) */
  public Templates meta = null;  
  /** Receives technical problems */
  private ProblemHandler problemHandler = DefaultProblemHandler.singleton();
  /** Stores and removes entities as items */
  ItemBuilder itemBuilder = null;
  /** Stores links between entities */
  RelationBuilder relationBuilder = null;
  /** Collects entities from items and creates fields */
  EntityBuilder entityBuilder = null;
  /** For bulk import */
  Importer importer = null;

  /** Default constructor */
  public OpenMind() {

    // The persistence manager comes first, then the providers, because every builder, the
    // templates and the importer are handed the providers at construction.
    this.pm = PersistenceManagerFactory.getInstance();
    this.metaProvider = new MetaProvider(this);
    this.dataProvider = new DataProvider(this);
    this.meta = new Templates(this,this.metaProvider);
    this.itemBuilder = new ItemBuilder(this,this.metaProvider,this.dataProvider);
    this.relationBuilder = new RelationBuilder(this,this.metaProvider,this.dataProvider);
    this.entityBuilder = new EntityBuilder(this,this.metaProvider,this.dataProvider);
    this.importer = new Importer(this,this.metaProvider, this.dataProvider);
  }

  // ------------------------------------------------------
  // - PROTOCOL METHODS                                   -
  // ------------------------------------------------------

  /** Opens the connection to the prepared DB */
  public void openConnection() { try { pm.openConnection(); } catch (Throwable t) { this.handleProblem(t); } }
  /** [DANGER! USE WITH CAUTION!] Drops the DB with all its data */
  public void drop() { try { this.pm.drop(); } catch (Throwable t) { this.handleProblem(t); } }
  /** Close current session and its data base connection. */
  public void shutdown() { try { this.pm.closeConnection(); } catch (Throwable t) { this.handleProblem(t); } }
  /** Make all pending modifications persistent in the data base. */
  public void commit() { try { this.pm.getTransaction().commit(); } catch (Throwable t) { this.handleProblem(t); } }

  /**
   * Try to get all instances of {@link om.model.Item} persistent
   * in the current data base
   */
  public Extent getItemExtent() {

    Extent L = null;
    // An empty extent stands in on failure, so callers can always iterate the result.
    try { L = this.dataProvider.getItemExtent(); } catch (Throwable t) { this.handleProblem(t); L = new Extent(); }
    return L;
  }

  /**
   * Try to get all instances of {@link om.model.Item} having
   * the parameter objectClass as their objectClass property. On
   * failure this returns an empty extent.
   *
   * @param objectClass the wanted objectClass property
   */
  public Extent getItemExtent(String objectClass) {

    Extent L = null;
    try { L = this.dataProvider.getItemExtent(objectClass); } catch (Throwable t) { this.handleProblem(t); L = new Extent(); }
    return L;
  }

  /**
   * Try to get all instances of {@link om.model.Relation} persistent
   * in the current data base
   */
  public Extent getRelationExtent() {

    Extent L = null;
    try { L = this.dataProvider.getRelationExtent(); } catch (Throwable t) { this.handleProblem(t); L = new Extent(); }
    return L;
  }

  /**
   * Sort an extent according to the given sorter
   *
   * @param extent the extent to be sorted
   * @param sorter the sorting specification
   */
  public void sort(Extent extent, Sorter sorter) { 
    
    // The sorter is given this API as its reader before sorting, because sorting may need to read
    // item data.
    try { sorter.setReader(this); sorter.sort(extent); } catch (Throwable t) { this.handleProblem(t); }     
  }

  /**
   * Reduce an extent to its matching elements.
   * <p>Example: For all items holding an attribute
   * item(A).Name where item(A).Name contains 'tree',
   * keep this item. Other items are to be removed from
   * the given extent.</p>
   * @param extent the extent to be filtered
   * @param filter the filter specification and algorithm
   */
  public void filter(Extent extent, Filter filter) { 
    int idx = 1;
    try {

    // Rewinding first makes the scan cover the whole extent, whatever position an earlier caller
    // left the cursor at.
    extent.cursorToBegin();

    // Depth 0 matches the bare stored item, and a positive depth matches the entity collected
    // around it. A negative depth matches nothing, so the extent is left unchanged.
    if(filter.getSearchDepth() == 0)
      while(extent.next()) {
        if(!filter.match(this.dataProvider.getItem(extent.current())))
          extent.remove(); 
        idx++;
      }
    else
      if(filter.getSearchDepth() > 0)
        while(extent.next()) {
          // getEntity(String) reports its own failures and yields a null entity, so one failing
          // item reaches the filter as a null entity instead of stopping the loop.
          if(!filter.match(this.getEntity(extent.current())))
            extent.remove();
        }
    } catch (Throwable t) { this.handleProblem(t); }
  }

  /**
   * Produce and return a graph containing all structural data accessible
   * upfrom the item having the given id.
   *
   * <p>This simple implementation is restricted to collecting the item's 
   * surrounding up to a depth of one.</p>
   *
   * @param id the identifier of the root element of an instance graph.
   * @return the entity, or a null entity on failure
   */
  public Entity getEntity(String id) {
    
    Item item = null; try { item = this.dataProvider.getItem(id); return this.getEntity(item); }
    catch (Throwable t) { this.handleProblem(t); return NullEntity.instance(); }
  }
  
  /**
   * Create-Read: Get an instance from the data base.
   * @param item the item to be extended by its surrounding
   * @return the entity asked for  
   */
  private Entity getEntity(Item item) {
    
    Entity e = null;
    try {
      
      // A null item yields a null entity without any report. Only failures while collecting are
      // reported.
      if (item != null) 
        e = this.entityBuilder.collect(item, new Depth(1));
      else
        e = NullEntity.instance();
    } catch (Throwable t) {  e = NullEntity.instance(); this.handleProblem(t);  }
    return e;
  }

  /**
   * Create-only: Create a new entity of the given object class.
   * @param objectClass the objectClass
   * @return the entity asked for  
   */  
  public Entity createEntity(String objectClass) {
  
    // Only an in-memory entity is made here, and no provider is called. It becomes persistent only
    // through save().
    try { Entity e = Entity.createByObjectClass(objectClass);   return e; }
    catch (Throwable t) { this.handleProblem(t); return NullEntity.instance(); }
  }

  /**
   * Create-only: Create a new entity with the given id.
   * @param id the wanted id
   * @param objectClass the objectClass
   * @param cType the content type
   * @param value the eigen name
   * @return the entity asked for  
   */  
  public Entity createEntity(String id, String objectClass, String cType, String value) {
  
    try { Entity e = Entity.createByObjectClass(id, objectClass); e.setEigenName(value); e.setContentType(cType);  return e;  }
    catch (Throwable t) { this.handleProblem(t); return NullEntity.instance(); }
  }
  
  /**
   * Create-only: Create a new entity of the given object class.
   * @param objectClass the objectClass
   * @param cType the content type
   * @param value the eigen name
   * @return the entity asked for  
   */  
  public Entity createEntity(String objectClass, String cType, String value) {
  
    try { Entity e = Entity.createByObjectClass(objectClass); e.setEigenName(value); e.setContentType(cType); return e; }     
    catch (Throwable t) { this.handleProblem(t); return NullEntity.instance(); }
  }

  /**
   * Regularize an entity according object class specification
   * @param e the entity to be shaped
   * @return an entity shaped according its template
   */
  public Entity shape(Entity e) {
    
    // On failure the input entity comes back unshaped, so callers never receive null.
    try { return this.meta.shapeEntity(e); }
    catch (Throwable t) { this.handleProblem(t); return e; }
  }
  
  /**
   * Create an empty field ready for adding into an entity.
   * @param label
   * @return the new property of an entity
   */
  public Field createField(String label) {
    
    // On failure a null field is returned, so the caller can still add the result to an entity.
    try { return this.entityBuilder.newField(label); }
    catch (Throwable t) { this.handleProblem(t); return NullField.instance(); }
  }
  
  /**
   * Bulk create a new property of an entity
   * @param label
   * @param cType
   * @param value
   * @return the new property of an entity
   */
  public Field createField(String label, String cType, String value) {
    
    try { Field f = this.entityBuilder.newField(label); f.setValue(value); f.setContentType(cType); return f; }
    catch (Throwable t) { this.handleProblem(t); return NullField.instance(); }
  }
  
  /**
   * Link two entities.
   * Stores a relation with the given label pointing
   * from sourceEntity to sinkEntity and connects both entities.
   * @param sourceEntity source entity
   * @param relation   relation  name
   * @param sinkEntity     target entity
   */
  public void link( Entity sourceEntity, String relation, Entity sinkEntity) {
    
    try { 
      String sourceClassName = sourceEntity.getObjectClass();
      String sinkClassName = sinkEntity.getObjectClass();
      this.meta.enshureLink(sourceClassName, relation, sinkClassName);
      // The label must be ensured for both object classes before the relation is stored. The
      // single rid returned here is shared by both ends, and the in-memory entities are only
      // touched once storing succeeded.
      String rid = this.relationBuilder.save(sourceEntity, relation, sinkEntity);
      Source source = new Source(rid,relation,sinkEntity);
      Sink sink = new Sink(rid,relation,sourceEntity);
      sourceEntity.addSource(source);
      sinkEntity.addSink(sink);
    }
    catch (Throwable t) { this.handleProblem(t); }
  }

  /**
   * Link two entities by a relation id.
   * If the relation with the given id is not
   * existing, a new one is created, otherwise it is reused
   * to connect both entities.
   * @param sourceEntity source entity
   * @param rid     relation id
   * @param relation   relation  name
   * @param sinkEntity     target entity
   */
  public void link( Entity sourceEntity, String rid, String relation, Entity sinkEntity) {
    
    try { 
      String sourceClassName = sourceEntity.getObjectClass();
      String sinkClassName = sinkEntity.getObjectClass();
      this.meta.enshureLink(sourceClassName, relation, sinkClassName);
      Relation r = this.dataProvider.getRelation(rid);
      // For an unknown rid a new relation is stored and rid is replaced by its new id. That way
      // Source and Sink always carry the id that actually exists in the data base.
      if(r == null) {
        SysUtl.trace("Expected relation '%' not found, must create new link between % and %", rid,sourceEntity.toString(),sinkEntity.toString());
        rid = this.relationBuilder.save(sourceEntity, relation, sinkEntity);
      }
      else {
        // An existing relation is reused, so the rid it is saved under is what both ends record.
        rid = this.relationBuilder.save(sourceEntity,r, sinkEntity);
      }
      Source source = new Source(rid,relation,sinkEntity);
      Sink sink = new Sink(rid,relation,sourceEntity);
      sourceEntity.addSource(source);
      sinkEntity.addSink(sink);
    }
    catch (Throwable t) { this.handleProblem(t); }
  }
    
  /**
   * Store an entity, declaring its content type, object class
   * and field names as needed.
   * 
   * @param entity the entity to be saved
   * @return true on success
   */
  @SuppressWarnings("deprecation")
  public boolean save(Entity entity) {

    try {
      String c = entity.getObjectClass();
      this.meta.enshureContentType(entity.getContentType()) ;
      // The content type and object class are ensured before any field labels are bound to the
      // class. Throwing here lands in the catch below, so the caller gets false and the handler
      // gets the Failure, with the object class passed for OCU's '%'.
      if(!this.meta.enshureObjectClass(c)) throw new Failure(OCU, entity.getObjectClass());
      for(Field f : entity.getFields()) {
        String name = f.getLabel();
        // The name is first declared globally and only then defined for class c. The existence
        // checks mean saving again with known labels leaves the meta data as it is.
        if(!this.metaProvider.existsAttributeName(name))
          this.metaProvider.declareAttributeName(name);
        if(! this.metaProvider.isdefAttributeName(c, name))
          this.metaProvider.defineAttributeName(c, name);
      }
      // The item is stored only after all meta data for its class and fields is in place. A
      // failure above means nothing is stored.
      return this.itemBuilder.expandAndStore(entity);
    }
    catch (Throwable t) { this.handleProblem(t); return false; }
  }

  /**
   * Remove an entity.
   * 
   * @param entity the entity to be erased
   * @return true on success
   */
  public boolean remove(Entity entity) {

    try { return this.itemBuilder.removeEntity(entity); }
    catch (Throwable t) { this.handleProblem(t); return false; }    
  }

  /**
   * A shortcut for getItem(id).getEigenName().
   * If data base access should fail, it produces an 
   * empty string.
   * 
   * @param id the item identifier
   * @return the stored name or an empty string
   */
  public String getEigenName(String id) {

    String eigenName = "";
    try {

      Item item = this.dataProvider.getItem(id);
      // A missing item yields an empty string, the same value a failed lookup gives.
      eigenName = item == null ? "" : item.getEigenName();
      return eigenName;
    }
    catch (Throwable t) { eigenName = ""; this.handleProblem(t);  }
    return eigenName;
  }

  /**
   * List the definitions stored in the current data base.
   * Failures are reported to the active problem
   * handler; in that case the returned list is empty.
   * @return Definition names
   */
  public List<String> listDefinitions() {

    Iterator<String> iter = null;
    try {

      Definitions defs = this.metaProvider.getDefinitions();
      // Missing definitions give a null iterator for the copy step instead of a failure report.
      iter = defs == null ? null : defs.nameIterator();
      return CollectionUtl.deepCopyStringList(iter);
    }
    catch (Throwable t) { this.handleProblem(t); return Empty.<String>list(); }    
  }

  /**
   * Get string values of all attibute names allowed for the
   * object class given as parameter.
   * @param objectClass the object class to be searched
   * @return a list of values
   */
  public List<String> listFieldNames(String objectClass) {

    Iterator<String> iter = null;
    try {

      Definition def = this.metaProvider.getDefinition(objectClass);
      // An unknown object class gives a null iterator here rather than a failure report.
      iter = def == null ? null : def.fieldLabelIterator();
      return CollectionUtl.deepCopyStringList(iter);
    }
    catch (Throwable t) { this.handleProblem(t); return Empty.<String>list();  }
  }

  /**
   * Get string values of all sink labels allowed for the
   * object class given as parameter.
   * @param objectClass the object class to be searched
   * @return a list of values
   */
  public List<String> listSinkNames(String objectClass) {

    Iterator<String> iter = null;
    try {

      Definition def = this.metaProvider.getDefinition(objectClass);
      iter = def == null ? null : def.linkSinkLabelIterator();
      return CollectionUtl.deepCopyStringList(iter);
    }
    catch (Throwable t) { this.handleProblem(t); return Empty.<String>list(); }
  }

  /**
   * Get string values of all source labels allowed for the
   * object class given as parameter.
   * @param objectClass the object class to be searched
   * @return a list of values
   */
  public List<String> listSourceNames(String objectClass) {

    Iterator<String> iter = null;
    try {

      Definition def = this.metaProvider.getDefinition(objectClass);
      iter = def == null ? null : def.linkSourceLabelIterator();
      return CollectionUtl.deepCopyStringList(iter);
    }
    catch (Throwable t) { this.handleProblem(t); return Empty.<String>list(); }
  }
  
  /**
   * Gets a list of relation labels matching the regular expression "relLabelRegex".
   * Labels are taken from the sources of srcType; if there are none, from the sinks
   * of tarType; otherwise from all known relation labels.
   * @param srcType the wanted source object class name, may be null
   * @param relLabelRegex a regular expression, if null no name check is applied
   * @param tarType the wanted sink object class name, may be null
   * @return all relation labels matching the parameterized filter values.
   */
  public List<String> listMatchingRelationLabels( String srcType, String relLabelRegex, String tarType) {

    List<String> list;
    try {

      // get templates for source and sink
      EntityShaping es_src = new EntityShaping(this,this.metaProvider,srcType);          
      EntityShaping es_tar = new EntityShaping(this,this.metaProvider,tarType);
      list = new ArrayList<String>();
      
      // from sources ...
      Iterator<String> L = null;
      String l;
      // Source labels of srcType take priority. Sink labels of tarType are used only when srcType
      // declares no sources.
      if((L = es_src.listSources().iterator()) == null || ! L.hasNext()) {
        if (tarType != null) {
          // from sinks ...
          Iterator<String> A =  es_tar.listSinks().iterator();
          while (A.hasNext()) {
            l = A.next();
            // check name
            if(relLabelRegex != null && !SUtl.matches(relLabelRegex, l)) continue;
            if(tarType != null && !this.meta.isdefSink(l, tarType)) continue;
            list.add(l);
          }
        }
        else {
          // When both tarType and relLabelRegex are null, nothing is added, so the result is an
          // empty list.
          if (relLabelRegex != null) {
            for (String rel: this.listRelationLabels()) {
              // a label outside the pattern is skipped
              if(relLabelRegex != null && !SUtl.matches(relLabelRegex, rel)) continue;
              list.add(rel);
            }
          }
        }
      }
      else {
        while(L.hasNext()) {
          l = L.next();
          // check name
          if(relLabelRegex != null && !SUtl.matches(relLabelRegex, l)) continue;
          // check it is declared as source
          if(srcType != null && !this.meta.isdefSource(srcType, l)) continue;
          list.add(l);
        }
      }
      // On the normal paths the caller gets a read-only view. Adding to it throws
      // UnsupportedOperationException.
      return Collections.unmodifiableList(list);
    }
    catch (Throwable t) { this.handleProblem(t); return Empty.<String>list();  }
  }
  
  /** 
   * Get the current data base size as the number of items.
   * In case of failures, just handle them according the 
   * current problem handler. 
   * @return the current extent size
   */
  public int size() {

    // Counting loads the complete item extent, and a failure counts as 0.
    try { return this.dataProvider.getItemExtent().size(); }
    catch (Throwable t) { this.handleProblem(t); return 0; }
  }

  // ------------------------------------------------------
  // - META INFORMATION SERVICES                          -
  // ------------------------------------------------------
  
  /**
   * List all known entity object classes.
   * @return the wanted object classes
   */
  public List<String> listObjectClasses() {

    List<String> list = null;
    try {
    
      Labels labels = this.metaProvider.getLabels();
      // On failure list stays null and is still passed to the copy below. The other lists take
      // RELATION in listRelationLabels, ATTRIBUTENAME in listAttributeNames and CONTENTTYPE in
      // listContentTypes.
      list = labels.getLabels(Labels.OBJECTCLASS);
    } catch (Throwable t) { this.handleProblem(t); }
    return CollectionUtl.deepCopyStringList(list);
  }

  /**
   * List all known content types.
   * @return the wanted content types
   */
  public List<String> listContentTypes() {

    List<String> list = null;
    try {
    
      Labels labels = this.metaProvider.getLabels();
      list = labels.getLabels(Labels.CONTENTTYPE);
    } catch (Throwable t) {  this.handleProblem(t); }
    return CollectionUtl.deepCopyStringList(list);
  }
  
  /**
   * List all known attribute names.
   * @return the wanted attribute names
   */
  public List<String> listAttributeNames() {

    List<String> list = null;
    try {
    
      Labels labels = this.metaProvider.getLabels();
      list = labels.getLabels(Labels.ATTRIBUTENAME);
    } catch (Throwable t) { this.handleProblem(t); }
    return CollectionUtl.deepCopyStringList(list);
  }

  /**
   * List all known relation labels.
   * @return the wanted relation labels
   */
  public List<String> listRelationLabels() {

    List<String> list = null;
    try {
    
      Labels labels = this.metaProvider.getLabels();
      list = labels.getLabels(Labels.RELATION);
    } catch (Throwable t) { this.handleProblem(t); }
    return CollectionUtl.deepCopyStringList(list);
  }

  /**
   * Get all rule names for an attribute name
   * 
   * @param attLabel an attribute name
   * @return a list of rule names
   */
  public List<String> listAttributeRules(String attLabel) {

    Iterator<String> iterator = null;
    try {

      Rules rules = this.metaProvider.getRules();
      // ATTRIBUTENAME is the same group listFieldRules uses, so a plain attribute label reads the
      // rules stored without an object class prefix.
      iterator 
      = rules.iterateRuleKeys(Labels.ATTRIBUTENAME, attLabel);
    } catch (Throwable t) { this.handleProblem(t); } 
    return CollectionUtl.deepCopyStringList(iterator);
    
  }
  
  /**
   * Get all rule entries for an attribute name
   * 
   * @param attLabel an attribute name
   * @return a list of rule entries
   */
  public List<Map.Entry<String, String>> listAttributeRuleEntries(String attLabel) {
    Iterator<Map.Entry<String, String>> iterator;
    List<Map.Entry<String, String>> copy = new ArrayList<Map.Entry<String, String>>();
    try {
      iterator = this.metaProvider.iterateAttributeRules(attLabel);
      // A null iterator means no rules and yields an empty list. Entries copied before a failure
      // are kept in the returned list.
      if(iterator == null)  return copy;
      while(iterator.hasNext()) 
        copy.add(iterator.next());
    } catch (Throwable t) { this.handleProblem(t); } 
    
    return copy;
  }
  
  /**
   * Get all rule entries for a relation label of the "data directionary"
   * 
   * @param relLabel a relation label of the "data directionary"
   * @return a list of rule entries
   */
  List<Map.Entry<String, String>> listRelationRuleEntries(String relLabel) {
    Iterator<Map.Entry<String, String>> iterator;
    List<Map.Entry<String, String>> copy = new ArrayList<Map.Entry<String, String>>();
    try {
      iterator = this.metaProvider.iterateRelationRules(relLabel);
      if(iterator == null)  return copy;
      while(iterator.hasNext()) 
        copy.add(iterator.next());
    } catch (Throwable t) { this.handleProblem(t); } 
    
    return copy;
  }
  
  /**
   * Get the value of an rule of an relation label

   * @param relationLabel the relationLabel
   * @param ruleName the rule name
   * @return the value of this relation label's rule
   */
  public String getRelationRuleValue(String relationLabel, String ruleName) {
   
    try {
      return SUtl.$(this.metaProvider.getRelationRule(relationLabel, ruleName));
    } catch (Throwable t) { this.handleProblem(t); return ""; } 
	  
  }
  
  /**
   * Get the value of a rule of a field of an object class

   * @param objCls the object class
   * @param fieldName the field name
   * @param ruleName the rule name
   * @return the value of this field's rule
   */
  public String getFieldRuleValue(String objCls, String fieldName, String ruleName) {
   
    try {
    	// The rule key is namespaced as objectClass.field, so "Person" and "Name" give
    	// "Person.Name". A null objCls throws inside the try, and the result is then "".
    	String nsField = objCls.concat(".").concat(fieldName) ;
    	return SUtl.$(this.metaProvider.getAttributeRule(nsField, ruleName));
    } catch (Throwable t) { this.handleProblem(t); return ""; } 
	  
  }
  
/**
   * Get all rule names for a relation label of the "data directionary"
   * 
   * @param relLabel a relation label of the "data directionary"
   * @return a list of rule names
   */
  public List<String> listRelationRules(String relLabel) {
    Iterator<String> iterator = null;
    try {
    
      Rules rules = this.metaProvider.getRules();
      // RELATION is the relation group, matching the selector used by listRelationLabels.
      iterator
      = rules.iterateRuleKeys(Labels.RELATION, relLabel);
    } catch (Throwable t) { this.handleProblem(t); } 
    return CollectionUtl.deepCopyStringList(iterator);
  }
  
  /**
   * Get all rule names for an attribute of an objectClass
   * 
   * @param objCls the object class, if null the attribute name is used alone
   * @param attribute an attribute name
   * @return a list of rule names
   */
  public List<String> listFieldRules(String objCls, String attribute) {

    Iterator<String> iterator = null;
    try {
      
      // Unlike getFieldRuleValue, a null objCls falls back to the bare attribute name. "Person"
      // and "Name" give "Person.Name", while null and "Name" give "Name".
      String nsField = objCls == null ? attribute : objCls.concat(".").concat(attribute);
      Rules rules = this.metaProvider.getRules();
      iterator 
      = rules.iterateRuleKeys(Labels.ATTRIBUTENAME, nsField);
      
    } catch (Throwable t) { this.handleProblem(t); } 
    return CollectionUtl.deepCopyStringList(iterator);
    
  }
    
  // ------------------------------------------------------
  // - PROBLEM HANDLING                                   -
  // ------------------------------------------------------

  /**
   * Register a (custom) problem handler.
   * This handler will be informed if an exception occurs during the handling
   * of data base access requests.
   * @param p the problem handler to be used
   */
  public void registerProblemHandler(ProblemHandler p) { this.problemHandler = p; }

  /** Forward the injected Throwable to the registered problem handler */
  public void handleProblem(Throwable t) {
    
    // Only a throwable with neither cause nor message is replaced by a description of the
    // connection state. Any other throwable reaches the handler unchanged.
    if(t.getCause() == null && t.getMessage() == null) t = this.analyzeState(t);
    try {
    
      // With no handler registered, the problem is dropped. Anything the handler itself throws is
      // swallowed, so a method that reports a failure still returns its fallback value.
      if (this.problemHandler != null)
        this.problemHandler.handleProblem(t);
    } catch(Throwable tt) {}
  }

  /** Describes the connection state for an exception without message and cause. */
  private Throwable analyzeState(Throwable t) {
    // The null check must come before isConnected(), which could not be called without a
    // persistence manager. When both checks pass, the original throwable is returned as it is.
    if(this.pm == null) return new Failure(t, "No persistence manager, bad configuration.");
    if(!this.pm.isConnected()) return new Failure(t, "Not connected to database.");
    return t;
  }

  // ------------------------------------------------------
  // - APPLICATION SERVICES                               -
  // ------------------------------------------------------

  /** Command line entry point controlled by the Args class */
  public static void main(String[] _args) {

    Args args = new Args(_args);
    OpenMind om1 = new OpenMind();
    // The connection is opened before any import, and a failure to open goes only to the default
    // problem handler.
    om1.openConnection();

    // --import[=true|false(*)] --in=<inboxDir> [--preserve[=true|false(*)]]
    if(args.getSwitch("import", false)) {
      // Without --in the inbox folder defaults to work/inbox, and ids are preserved only if
      // --preserve is set.
      String folder = args.getOption(Importer.INBOX,"work/inbox");
      boolean preserveIds = args.getSwitch(Importer.PRESERVE_IDS, false);
      Importer imp = new Importer(om1,om1.metaProvider,om1.dataProvider);
      imp.start(folder,preserveIds);
      // The import is made persistent only by this commit.
      om1.commit();
    }
    om1.shutdown();


  }

} // OpenMind
