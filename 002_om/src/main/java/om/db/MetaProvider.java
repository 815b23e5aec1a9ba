/*
 * Serves as the schema layer over the persistence manager: labels, definitions, rules and settings
 * are each loaded as one persistent object through getPM().getPersistent with a null key, edited
 * in memory, and for some operations written back with makePersistent. The get methods return null
 * when loading fails, so callers that use the result throw inside their own try and fall through
 * to handleProblem and a false or empty result. Label checks such as existsObjectClass guard
 * several declare and undeclare methods, so repeating those calls succeeds without a change.
 * defineSource and defineSink are the only methods that call storeDefinitions after an edit.
 */
package om.db;

import basics.unexpected.Problem;
import basics.utl.EmptyIterator;
import basics.utl.SUtl;
import basics.utl.SysUtl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import om.api.OpenMind;
import om.model.Definition;
import om.model.Definitions;
import om.model.Labels;
import om.model.Rules;
import om.model.Settings;

/**
 * Reads and edits the stored labels, definitions and rules. Every public method except the
 * constructor catches any Throwable, hands it to om.handleProblem, and then returns false, null
 * or an empty value.
 */
public class MetaProvider extends AbstractProvider {
    
    public MetaProvider(OpenMind om){
        super(om);
    }

    /**
     * Like the three rename methods below, this returns false in every case: an unknown label
     * returns at once, and a known one only writes a trace line.
     */
    public boolean renameObjectClass(String labelOld, String labelNew){
        try{
            if(!existsObjectClass(labelOld)){return false;}     
            SysUtl.trace(
                "Renaming Object Type Label is not yet implemented!");
            return false;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    public boolean renameContentType(String labelOld, String labelNew){
        try{
            if(!existsContentType(labelOld)){return false;}     
            SysUtl.trace("Renaming Object Type Label is not yet implemented!");
            return false;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    public boolean renameAttributeName(String labelOld, String labelNew){
        try{
            if(!existsAttributeName(labelOld)){return false;}     
            SysUtl.trace("Renaming Object Type Label is not yet implemented!");
            return false;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    public boolean renameRelationName(String labelOld, String labelNew){
        try{
            if(!containsRelationLabel(labelOld)){return false;}     
            SysUtl.trace("Renaming Object Type Label is not yet implemented!");
            return false;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * An already listed class returns true without touching Labels; otherwise the class is added
     * to the loaded Labels object.
     */
    public boolean declareObjectClass(String label){
        try{
            if(existsObjectClass(label)){return true;}
            Labels labels = getLabels();
            labels.add(Labels.OBJECTCLASS, label);
            return true;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * Shared by the content, attribute and relation declarations; any failure is handled here, so
     * callers only ever see false.
     */
    private boolean declareLabel(int type, String label){
        try{
            Labels labels = getLabels();
            labels.add(type, label);
            return true;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }

    /**
     * Has no try block, so an exception from getLabels or remove reaches the public caller's catch
     * instead.
     */
    private boolean undeclareLabel(int type, String label){
            Labels labels = getLabels();
            labels.remove(type, label);
            return true;
    }
    
    /**
     * Both the attribute label and the object type's definition must already exist; a missing one
     * throws Problem, which the catch turns into handleProblem and false. The updated definition
     * is put back with defs.set.
     */
    public boolean declareAttributeName(
        String objectType, String attributeLabel){
        try{
            if(!getLabels().contains(Labels.ATTRIBUTENAME, attributeLabel)){
                throw new Problem(
                    "Unknown attribute type: " + attributeLabel);
            }
         
            Definitions defs = getDefinitions();
            if(!defs.contains(objectType)){
                throw new Problem("Unknown definition: " + objectType);
            }
            Definition def = defs.get(objectType);
            def.addFieldLabel(attributeLabel);
            defs.set(def);
            return true;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * An existing content type short-circuits to true, so declaring it twice changes nothing.
     */
    public boolean declareContentType(String label){
        try{
            return existsContentType(label) ? 
                true: declareLabel(Labels.CONTENTTYPE, label);
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * There is no existence check here, unlike declareContentType, so what a repeated label does
     * depends on Labels.add.
     */
    public boolean declareAttributeName(String label){
        try{
            return declareLabel(Labels.ATTRIBUTENAME, label);
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    public boolean declareRelationLabel(String label){
        try{
            return declareLabel(Labels.RELATION, label);
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * Removing an absent content type counts as success and returns true.
     */
    public boolean undeclareContentType(String label){
        try{
            return ! existsContentType(label) ? 
                true: undeclareLabel(Labels.CONTENTTYPE, label);
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * Removes without checking existence; a failure inside undeclareLabel propagates and is caught
     * here.
     */
    public boolean undeclareAttributeName(String label){
        try{
            return undeclareLabel(Labels.ATTRIBUTENAME, label);
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    public boolean undeclareRelationLabel(String label){
        try{
            return undeclareLabel(Labels.RELATION, label);
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * Same effect as removeObjectClass: an unknown class returns true, otherwise it is dropped
     * from the loaded Labels.
     */
    public boolean undeclareObjectClass(String label){
        try{
            if(!existsObjectClass(label)){return true;}
            Labels labels = getLabels();
            labels.remove(Labels.OBJECTCLASS, label);
            return true;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * A class without a definition has no link sources to drop, so true is returned without
     * creating a definition.
     */
    public boolean undefineLinkSource(String objectClass, String relationLabel){
        try{
            Definitions defs = getDefinitions();
            Definition def = null;
            if(!defs.contains(objectClass)){return true;}
            def = defs.get(objectClass);
            def.removeLinkSourceLabel(relationLabel);
            defs.set(def);
            return true;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * As with undefineLinkSource, a missing definition counts as success.
     */
    public boolean undefineLinkSink(String objectType, String relationLabel){
        try{
            Definitions defs = getDefinitions();
            if(!defs.contains(objectType)){return true;}
            Definition def = defs.get(objectType);
            def.removeLinkSinkLabel(relationLabel);
            defs.set(def);
            return true;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
     
    /**
     * Only creates: an existing definition is left as it is, and a new one carries just its object
     * class.
     */
    public boolean defineObjectClass(String objectClass){
        try{
            Definitions defs = getDefinitions();
            if(defs.contains(objectClass)){return true;}
            Definition def = new Definition();
            def.setObjectClass(objectClass);
            defs.set(def);
            return true;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
     
    /**
     * Unlike the two-argument declareAttributeName, a missing definition is created here instead
     * of failing, and the name is not checked against the declared attribute labels.
     */
    public boolean defineAttributeName(String objectClass, String name){
        try{
            Definitions defs = getDefinitions();
            Definition def = null;
            if(!defs.contains(objectClass)){
                def = new Definition();
                def.setObjectClass(objectClass);
            } else {
                def = defs.get(objectClass);
            }
            def.addFieldLabel(name);
            defs.set(def);
            return true;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
     
    /**
     * The relation must be a declared label, else Problem leads to false. The definition is
     * created on demand, set, and then written back through storeDefinitions in the same call.
     */
    public boolean defineSource(String objectClass, String label){
        try{
            Labels labels = getLabels();
            if(!labels.contains(Labels.RELATION, label)){
                throw new Problem("Unknown relation: " + label);
            }
            Definitions defs = getDefinitions();
            Definition def = null;
            if(!defs.contains(objectClass)){
                def = new Definition();
                def.setObjectClass(objectClass);
            } else {
                def = defs.get(objectClass);
            }
            def.addLinkSourceLabel(label);
            defs.set(def);
            storeDefinitions(defs);
            return true;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }

    /**
     * Mirror of defineSource that adds a link sink label, with the same relation check, on-demand
     * definition and storeDefinitions call.
     */
    public boolean defineSink(String objectClass, String label){
        try{
            Labels labels = getLabels();
            if(!labels.contains(Labels.RELATION, label)){
                throw new Problem("Unknown relation: " + label);
            }
            Definitions defs = getDefinitions();
            Definition def = null;
            if(!defs.contains(objectClass)){
                def = new Definition();
                def.setObjectClass(objectClass);
            } else {
                def = defs.get(objectClass);
            }
            def.addLinkSinkLabel(label);
            defs.set(def);
            storeDefinitions(defs);
            return true;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
     
    /**
     * Never returns null: when the rules fail to load or to iterate, an EmptyIterator is returned
     * after handleProblem.
     */
    public Iterator<Map.Entry<String,String>> iterateAttributeRules(String relLabel){  
        Iterator<Map.Entry<String,String>> iterator = null;
        try {
            Rules rules = getRules();
            iterator = rules.iterateRuleEntries(
                Labels.ATTRIBUTENAME, relLabel);
        }
        catch(Throwable t){om.handleProblem(t);}
        return (iterator != null) ? iterator : new EmptyIterator();
    }
    
    /**
     * Same null-free contract as iterateAttributeRules, over the relation rule entries for
     * relLabel.
     */
    public Iterator<Map.Entry<String,String>> iterateRelationRules(String relLabel){ 
        Iterator<Map.Entry<String,String>> iterator = null;
        try {
            Rules rules = getRules();
            iterator = rules.iterateRuleEntries(Labels.RELATION, relLabel);
        }
        catch(Throwable t){om.handleProblem(t);}
        return (iterator != null) ? iterator : new EmptyIterator();
    }
    
    /**
     * Yields only the rule keys; a failure again gives an EmptyIterator.
     */
    public Iterator<String> iterateRelationRuleIDs(String relLabel){    
        Iterator<String> iterator = null;
        try {
            Rules rules = getRules();
            iterator = rules.iterateRuleKeys(Labels.RELATION, relLabel);
        }
        catch(Throwable t){om.handleProblem(t);}
        return (iterator != null) ? iterator : new EmptyIterator();
    }
    
    /**
     * Returns null if loading fails; the single Settings object is looked up by its class with a
     * null key.
     */
    public Settings getSettings(){
        Settings settings = null;
        try {
           settings = (Settings)getPM().getPersistent(Settings.class, null);
        }
        catch(Throwable t){om.handleProblem(t);}
        return settings;
    }
    
    /**
     * Errors go to handleProblem and are not rethrown, so the caller cannot tell whether storing
     * worked.
     */
    public void storeSettings(Settings settings){
        try {
            getPM().makePersistent(Settings.class, settings, null);
        }
        catch(Throwable t){om.handleProblem(t);}
    }
   
    /**
     * Most methods here call this, and a null result makes their next call throw inside their own
     * try.
     */
    public Labels getLabels(){
        Labels labels = null;
        try {
           labels = (Labels)getPM().getPersistent(Labels.class, null);
        }
        catch(Throwable t){om.handleProblem(t);}
        return labels;
    }
    
    public void storeLabels(Labels labels){
        try {
            getPM().makePersistent(Labels.class, labels, null);
        }
        catch(Throwable t){om.handleProblem(t);}
    }
   
    public Definitions getDefinitions(){
        Definitions definitions = null;
        try {
            definitions = 
                (Definitions)getPM().getPersistent(Definitions.class, null);
        }
        catch(Throwable t){om.handleProblem(t);}
        return definitions;
    }
    
    public void storeDefinitions(Definitions definitions){
        try {
            getPM().makePersistent(Definitions.class, definitions, null);
        }
        catch(Throwable t){om.handleProblem(t);}
    }
    
    /**
     * Never null: a missing id or a load failure yields a fresh blank Definition, which is not
     * stored. For example, getDefinition of an undefined class returns an empty Definition while
     * isdef for it stays false.
     */
    public Definition getDefinition(String id){
        Definition definition = null;
        try {
            definition = getDefinitions().get(id);
        }
        catch(Throwable t){om.handleProblem(t);}
        definition = (definition == null) ? new Definition() : definition;
        return definition; 
    }
    
    /**
     * A failed load counts as not defined.
     */
    public boolean isdef(String id){
        try {
            return getDefinitions().contains(id);
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }

     
    public Rules getRules(){
        Rules rules = null;
        try {
           rules = (Rules)getPM().getPersistent(Rules.class, null);
        }
        catch(Throwable t){om.handleProblem(t);}
        return rules;
    }
    
    public void storeRules(Rules rules){
        try {
            getPM().makePersistent(Rules.class, rules, null);
        }
        catch(Throwable t){om.handleProblem(t);}
    }
     
    /**
     * Never null: on any failure a new empty list is returned.
     */
    public List<String> listObjectClasses(){
       List<String> list = null;
        try {
           list = getLabels().getLabels(Labels.OBJECTCLASS);
        }
        catch(Throwable t){om.handleProblem(t);}
        return (list != null) ? list : new ArrayList<String>();
    }
     
    /**
     * Returns an empty string both for a missing rule and for a failure, so callers cannot tell
     * the two apart; a found rule is passed through SUtl.$ before returning.
     */
    public String getAttributeRule(String attribute, String ruleKey){
        try {
            Rules rules = getRules();
            if(!rules.containsRule(Labels. ATTRIBUTENAME, attribute, ruleKey)){
                return "";
            }

            return SUtl.$(rules.getRule(
                Labels.ATTRIBUTENAME, attribute, ruleKey));
        }
        catch(Throwable t){om.handleProblem(t);}
        return "";
    }
     
    /**
     * Same empty-string contract as getAttributeRule, for relation rules.
     */
    public String getRelationRule(String relation, String ruleKey){
        try {
            Rules rules = getRules();
            if(!rules.containsRule(
                Labels.RELATION, relation, ruleKey)){return "";}
            return SUtl.$(rules.getRule(Labels.RELATION, relation, ruleKey));
        }
        catch(Throwable t){om.handleProblem(t);}
        return "";
    }
     
    /**
     * Linear scan with exact, case-sensitive String.equals; a null label matches nothing, and a
     * failed load returns false after handleProblem.
     */
    public boolean existsObjectClass(String label){
        List<String> list = null;
        try {
           Labels labels = getLabels();
           list = labels.getLabels(Labels.OBJECTCLASS); 
           for(String l : list){
                if(l.equals(label)){return true;}
           }
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * Same scan as existsObjectClass, over content type labels.
     */
    public boolean existsContentType(String label){
        List<String> list = null;
        try {
           Labels labels = getLabels();
           list = labels.getLabels(Labels.CONTENTTYPE); 
           for(String l : list){
                if(l.equals(label)){return true;}
           }
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * Same scan, over attribute name labels.
     */
    public boolean existsAttributeName(String label){
        List<String> list = null;
        try {
           Labels labels = getLabels();
           list = labels.getLabels(Labels.ATTRIBUTENAME); 
           for(String l : list){
                if(l.equals(label)){return true;}
           }
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * Same scan, over relation labels; renameRelationName relies on it.
     */
    public boolean containsRelationLabel(String label){
        List<String> list = null;
        try {
           Labels labels = getLabels();
           list = labels.getLabels(Labels.RELATION); 
           for(String l : list){
                if(l.equals(label)){return true;}
           }
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
       
    /**
     * False both when the object type has no definition and when its definition lacks the field.
     */
    public boolean isdefAttributeName(String objectType, String label){
        try {
            Definitions defs = getDefinitions();
            if(!defs.contains(objectType)){return false;} 
            return defs.get(objectType).containsField(label);
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * The existence check runs outside the try, but existsObjectClass handles its own failures and
     * returns false, which makes this method return true.
     */
    public boolean removeObjectClass(String label){
        if(!existsObjectClass(label)){return true;}
        try {
            getLabels().remove(Labels.OBJECTCLASS, label);
           return true;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
    
    /**
     * If the label is missing under the given type, it is declared first, so a rule can be stored
     * for a label never declared before; the rule then goes into the loaded Rules through putRule.
     */
    public boolean declareRule(
        int type, String label, String ruleKey, String rule){
        try {
            Labels labels = getLabels();
            if(!labels.contains(type, label)){
                labels.add(type, label);
            }
            Rules rules = getRules();
            rules.putRule(type, label, ruleKey,rule);
            return true;
        }
        catch(Throwable t){om.handleProblem(t);}
        return false;
    }
     
    /**
     * Attribute counterpart of iterateRelationRuleIDs, falling back to an EmptyIterator on
     * failure.
     */
    public Iterator<String> iterateAttributeRuleIDs(String attLabel){
        Iterator<String> iterator = null;
        try {
            Rules rules = getRules();
            iterator = rules.iterateRuleKeys(Labels.ATTRIBUTENAME, attLabel);
        }
        catch(Throwable t){om.handleProblem(t);}
        return (iterator != null) ? iterator : new EmptyIterator();
    }
}
