package om.model;

/**
 * 
 * The aggregating root of all the configuration 
 * and content of one OpenMind repository.
 * 
 */
public class _RepositoryRoot{
      
   /** all items*/
   private Items items = null;

   /** all relations between items*/
   private Relations relations = null;
   
   /** all assigned attributes*/
   private Attributes attributes = null;
   
   /** the labels*/
   private Labels labels = null;
   
   /** the content type definitions*/
   private Definitions definitions = null;
   
   /** various settings */
   private Settings settings = null;
   
   /** the rules*/
   private Rules rules = null;
   

   public _RepositoryRoot(){
      //create all index objects
      items = new Items();
      relations = new Relations();
      attributes = new Attributes();
      labels = new Labels();
      definitions = new Definitions();
      settings = new Settings();
      rules = new Rules();
   }
   
   
   
   public Definitions getDefinitions() {
      return definitions;
   }
   
   public void setDefinitions(Definitions definitions) {
      this.definitions = definitions;
   }
   
   
   public Labels getLabels() {
      return labels;
   }
   
   public void setLabels(Labels labels) {
      this.labels = labels;
   }
   
   
   public Settings getSettings(){
      return settings;
   }
   
   public void setSettings(Settings settings){
      this.settings = settings;
   }

   
   public Items getItems() {
      return items;
   }

   public void setItems(Items items) {
      this.items = items;
   }


   /**
    * Retrieve item via key, return null if not available
    * @param key
    * @return
    */
   public Item getItem(String key){
      return items.get(key);
   }
   
   
   public void setItem(Item item){
      items.addPK(item);
   }
   

   public Relations getRelations() {
      return relations;
   }
   
   public void setRelations(Relations relations) {
      this.relations = relations;
   }
   
   
   /**
    * Retrieve relation via key, return null if not available
    * @param key
    * @return
    */
   public Relation getRelation(String key){
      return relations.get(key);
   }
   
   
   public void setRelation(Relation relation){
      relations.add(relation);
   }

   
   public Attributes getAttributes() {
      return attributes;
   }
   
   public void setAttributes(Attributes attributes) {
      this.attributes = attributes;
   }
 
   
   /**
    * Retrieve attribute via key, return null if not available
    * @param key
    * @return
    */   
   public Attribute getAttribute(String key){
      return attributes.get(key);
   }
      
   
   public void setAttribute(Attribute att){
      attributes.addPK(att);
   }
   
   
   public Rules getRules() {
      return rules;
   }
   
   public void setRules(Rules r) {
      this.rules = r;
   }

   public String toString(){
      StringBuilder s = new StringBuilder();
      s.append("REPOSITORY CONTENT:\n"); 
      s.append(items.size());s.append(" items: "); s.append(items.toString());s.append("\n");   
      s.append(relations.size());s.append(" relations: "); s.append(relations.toString());s.append("\n");   
      s.append(attributes.size());s.append(" attributes: "); s.append(attributes.toString());s.append("\n");   
      s.append(definitions.size());s.append(" defs: "); s.append(definitions.toString());s.append("\n");
      s.append(labels.size());s.append(" labels, "); s.append(labels.toString());s.append("\n");
      s.append(settings.size());s.append(" settings.");s.append(settings.toString());s.append("\n");
      s.append(rules.size());s.append(" rules.");s.append(rules.toString());      
      return s.toString();
   }
   
}
