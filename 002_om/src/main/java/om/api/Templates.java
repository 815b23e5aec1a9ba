package om.api;

import basics.utl.SysUtl;

import java.util.ArrayList;
import java.util.List;

import om.api.objects.Entity;
import om.api.objects.ObjectBuilder;
import om.api.objects.Sink;
import om.api.objects.Source;
import om.db.MetaProvider;
import om.model.Definition;
import om.model.Definitions;
import om.model.Labels;
import om.model.Rules;

/**
 * Operations to define a template - content types and relation labels and object classes and their structures and relations
 */
public class Templates {
    OpenMind openMind=null;
    MetaProvider metaProvider=null;

    public Templates(OpenMind openMind, MetaProvider metaProvider) {
        this.openMind=openMind;
        this.metaProvider=metaProvider;
    }

    public Entity shapeEntity(Entity entity) {
        try {
            EntityShaping es=new EntityShaping(this.openMind, this.metaProvider, entity);
            return es.applyTemplate();
        }
        catch(Throwable t) {
            // On failure the input entity is returned unshaped, so callers cannot tell from the
            // result alone that shaping failed.
            this.openMind.handleProblem(t);
            return entity;
        }
    }

    /**
     * Returns the definition of an object class as shaped by its template.
     */
    public Definition getShapedDefinition(String objectClass) {
        try {
            EntityShaping es=new EntityShaping(this.openMind, this.metaProvider, objectClass);
            return es.getDefinition();
        }
        catch(Throwable t) {
            // Null signals a failure that has already been passed to handleProblem.
            this.openMind.handleProblem(t);
            return null;
        }
    }

    /**
     * Creates an empty definition to an object (i.e. an object with empty structure)
     *
     */
    public boolean enshureDefinition(String objectClass) {
        try {
            // The result of enshureObjectClass is not checked. True is returned whenever no
            // Throwable is thrown.
            enshureObjectClass(objectClass);

            Definitions    defs= this.metaProvider.getDefinitions();

            Definition def=null;

            // An existing definition is left as it is; only a missing one is created and the whole
            // definition set stored.
            if(!defs.contains(objectClass)) {
                def=new Definition();
                def.setObjectClass(objectClass);
                defs.set(def);
                this.metaProvider.storeDefinitions(defs);
            }

            return true;
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Ensures that the field and its rule value are defined and returns true on success, otherwise returns false.
     * Field rule is such a rule that applies to an attribute (i.e. a field) of an object class.
     *
     */
    public boolean enshureField(String object, String attributeName, String ruleKey, String ruleValue) {
        try {
            // Runs before the checks below; it also adds the attribute to the attribute labels and
            // to the class definition.
            enshureAttributeName(object, attributeName);

            if(!metaProvider.isdef(object)) {
                if(!metaProvider.defineObjectClass(object)) return false;
            }

            if(!metaProvider.isdefAttributeName(object, attributeName)) {
                if(!metaProvider.defineAttributeName(object, attributeName)) return false;
            }

            if(!isdefFieldRule(object, attributeName, ruleKey)) {
                return defineFieldRule(object, attributeName, ruleKey, ruleValue);
            }
            else {
                // The current value comes through openMind, while the rule is written through
                // metaProvider. Equal values return true without writing.
                if(openMind.getFieldRuleValue(object, attributeName, ruleKey).equals(ruleValue)) {
                    return true;
                }
                else {
                    return defineFieldRule(object, attributeName, ruleKey, ruleValue);
                }
            }
        }
        catch(Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Not implemented: returns true only if the object class has no definition, otherwise returns false.
     */
    public boolean undefine(String object) {
        try {
            // An undefined class counts as already undefined. Any defined class gives false.
            if(!this.metaProvider.isdef(object)) return true;

            SysUtl.trace("undefine(%:String) - not implemented yet.", new Object[]{object});
            return false;
        }
        catch(Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * jump over method
     */
    public boolean isdef(String name) {
        try {
            return metaProvider.isdef(name);
        }
        catch(Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Creates an empty target pointer for the relation link with correct rules.
     */
    Sink createEmptySink(String relationLabel) {
        try {
            Sink anchor=new Sink();
            anchor.setRelationLabel(relationLabel);
            // The sink starts with no target and carries the relation rule entries listed for the
            // relation label. Null is returned on failure.
            ObjectBuilder.collectRules(anchor, this.openMind.listRelationRuleEntries(relationLabel));
            return anchor;
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return null;
        }
    }

    /**
     * Deletes definition of a connection to an object class and label pair.
     *
     * @param object      Object class that participates to the connection.
     *
     * @param label   Relation Label
     */
    public boolean undefineSink(String object, String label) {
        try {
            if(!metaProvider.isdef(object)) return true;

            // isdefSink takes the label first and the object second, the reverse of this method's
            // parameters. An absent class or sink counts as already removed.
            if(!isdefSink(label, object)) return true;

            return this.metaProvider.undefineLinkSink(object, label);
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Returns truth value for success operation.
     * The operation adds definition for sink-type of relation link.
     * Please see also {@link om.api.Templates#isdefSink}
     *
     * @param relationName      Relation Label
     *
     * @param object      Object class to which sink type of definition is added.
     *
     * @param ruleKey        Key of the relation rule.
     */
    public boolean enshureSink(String relationName, String object, String ruleKey, String ruleValue) {
        try {
            // Order: relation label, object class, class definition, sink declaration, then the
            // rule. A false from any step ends the method without undoing the earlier steps.
            if(!enshureRelationLabel(relationName)) return false;

            if(!enshureObjectClass(object)) return false;

            if(!metaProvider.isdef(object)) {
                if(!metaProvider.defineObjectClass(object)) return false;
            }

            if(!isdefSink(relationName, object)) {
                if(!enshureSink(relationName, object)) return false;
            }

            if(!isdefRelationRule(relationName, ruleKey)) {
                return defineRelationRule(relationName, ruleKey, ruleValue);
            }
            else {
                // The rule is rewritten only when the stored value differs, so repeated calls with
                // the same value change nothing.
                if(this.metaProvider.getRelationRule(relationName, ruleKey).equals(ruleValue)) {
                    return true;
                }
                else {
                    return defineRelationRule(relationName, ruleKey, ruleValue);
                }
            }
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Ensures that a sink pointer type of a link to an object and relation label pair is declared in the metadata and returns true on success.
     * A sink pointer declares existance of link target type of Sink.
     * The target can be seen in sink side or right side of the link.
     * The object denotes the supertype of linked object.
     * The relation label declares expected relation label of the link.
     *
     * Please see also {@link om.api.Templates#enshureSink}, {@link om.api.Templates#isdefSink}
     *
     */
    public boolean enshureSink(String relationName, String object) {
        try {
            if(!enshureRelationLabel(relationName)) return false;

            if(!enshureObjectClass(object)) return false;

            if(!metaProvider.isdef(object)) {
                if(!metaProvider.defineObjectClass(object)) return false;
            }

            // An existing sink returns true without calling defineSink, so the call can be
            // repeated.
            if(isdefSink(relationName, object)) return true;

            return this.metaProvider.defineSink(object, relationName);
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Returns true if rule is defined for relation label.
     */
    public boolean isdefRelationRule(String relation, String ruleKey) {
        try {
            Rules rules= this.metaProvider.getRules();
            // Any Throwable is swallowed here without handleProblem and read as "not defined", so
            // the enshure methods then try to define the rule.
            return rules.containsRule(Labels.RELATION, relation, ruleKey);
        }
        catch(Throwable t) {
            return false;
        }
    }

    /**
     * Creates an empty source pointer for a relation link.
     */
    Source createEmptySource(String relationLabel) {
        try {
            Source link=new Source();
            link.setRelationLabel(relationLabel);
            // Same rule collection as createEmptySink, but for the source side of the link.
            ObjectBuilder.collectRules(link, this.openMind.listRelationRuleEntries(relationLabel));
            return link;
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return null;
        }
    }

    /**
     * Returns true if relation triplet object-relation-field is defined.
     * The relation triplet includes a relation label that is set as source of a top-class or other object class,
     * that any derived objectClass can use the relation label.
     *
     */
    public boolean isdefSource(String objectType, String label) {
        try {
            Definitions defs= this.metaProvider.getDefinitions();

            // A class with no definition has no sources, so the answer is false rather than an
            // error.
            if(!defs.contains(objectType)) return false;

            Definition def= defs.get(objectType);

            return def.containsLinkSourceLabel(label);
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Deletes definition of a connection from an object class and label pair.
     *
     * @param object      Object class that participates to the connection.
     *
     * @param label   Relation label
     */
    public boolean undefineSource(String object, String label) {
        try {
            if(!metaProvider.isdef(object)) return true;

            // An absent class or source counts as already removed, so repeated calls return true.
            if(!isdefSource(object, label)) return true;

            return this.metaProvider.undefineLinkSource(object, label);
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Returns truth value for success operation.
     * The operation adds definition for source-type of relation link.
     * Please see also {@link om.api.Templates#isdefSource}
     *
     * @param object      Object class to which source type of definition is added.
     *
     * @param relationName      Relation Label
     *
     * @param ruleKey        Key of the relation rule.
     */
    public boolean enshureSource(String object, String relationName, String ruleKey, String ruleValue) {
        try {
            if(!enshureObjectClass(object)) return false;

            if(!enshureRelationLabel(relationName)) return false;

            if(!metaProvider.isdef(object)) {
                if(!metaProvider.defineObjectClass(object)) return false;
            }

            if(!isdefSource(object, relationName)) { // No definition of relation link from the object?
                if(!metaProvider.defineSource(object, relationName)) return false; // Adds relation link definition to the object class
            }

            if(!isdefRelationRule(relationName, ruleKey)) {
                return defineRelationRule(relationName, ruleKey, ruleValue);
            }
            else {
                if(this.metaProvider.getRelationRule(relationName, ruleKey).equals(ruleValue)) {
                    return true;
                }
                else {
                    return defineRelationRule(relationName, ruleKey, ruleValue);
                }
            }
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Returns truth value for success of both micro-transformations.
     * The micro transformations are:
     * <br/>- enshureSource(leftClass, relationName)
     * <br/>- enshureSink(relationName, rightClass)
     *
     Please see also {@link om.api.Templates#enshureSource}, {@link om.api.Templates#enshureSink}
     *
     */
    public boolean enshureLink(String leftClass, String relationName, String rightClass) {
        // The && stops at the first failure, so the sink is not attempted if the source fails. A
        // source defined before a failing sink stays in place.
        return enshureSource(leftClass, relationName) && enshureSink(relationName, rightClass);
    }

    /**
     * Ensures that a source pointer type of a link from an object and relation label pair is declared in the metadata and returns true on success.
     * A source pointer declares existance of link target type of Source.
     * The source can be see in source side or left side of link as source of the arrow.
     * The object denotes the supertype of origin object.
     * The relation label declares expected relation label of the arrow.
     *
     */
    public boolean enshureSource(String object, String relationName) {
        try {
            if(!enshureObjectClass(object)) return false;

            if(!enshureRelationLabel(relationName)) return false;

            if(!metaProvider.isdef(object)) {
                if(!metaProvider.defineObjectClass(object)) return false;
            }

            // An existing source returns true without calling defineSource, so the call can be
            // repeated.
            if(isdefSource(object, relationName)) return true;

            return this.metaProvider.defineSource(object, relationName);
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Returns true if relation triplet sink-relation-field is defined.
     * The relation triplet includes a relation label that is set as sink of a top-class or other object class,
     * that any derived objectClass can use the relation label.
     *
     */
    public boolean isdefSink(String label, String objectType) {
        try {
            Definitions defs= this.metaProvider.getDefinitions();

            // A class with no definition has no sinks, so the answer is false rather than an
            // error.
            if(!defs.contains(objectType)) return false;

            return defs.get(objectType).containsLinkSinkLabel(label);
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Returns true if the object class or its field is not defined,
     * otherwise removes the field label from the class definition.
     *
     * @param object      Object class that contains the field.
     *
     * @param attributeName   Field in the class.
     */
    public boolean undefineField(String object, String attributeName) {
        try {
            if(!metaProvider.isdef(object)) {
                return true;
            }

            if(!metaProvider.isdefAttributeName(object, attributeName)) return true;

            metaProvider.getDefinition(object).removeFieldLabel(attributeName);
            return true;
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Returns true, if an attribute name (field) is added with all transformations needed to create shape of attributeName for an object class.
     * The possible missing transformations are:
     * <br/>- declareAttributeName(attributeName)
     * <br/>- defineObjectClass(object)
     * <br/>- defineAttributeName(object, attributeName)
     * <br/>Otherwise returns false.
     *
     * Parameters:
     * <br/>- object      Object class that gets the field.
     * <br/>- attributeName   Field to add to the class.
     */
    public boolean enshureField(String object, String attributeName) {
        try {
            // The attribute name is declared globally before it is attached to the class. A failed
            // declaration stops here, before the class is touched.
            if(!metaProvider.existsAttributeName(attributeName)) {
                if(!metaProvider.declareAttributeName(attributeName)) return false;
            }

            if(!enshureObjectClass(object)) return false;

            if(!metaProvider.isdef(object)) {
                if(!metaProvider.defineObjectClass(object)) return false;
            }

            if(metaProvider.isdefAttributeName(object, attributeName)) return true;

            return metaProvider.defineAttributeName(object, attributeName);
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    public boolean isdefFieldRule(String objCls, String attribute, String ruleKey) {
        // Field rules are keyed by "class.field", e.g. "Person" and "name" give "Person.name". A
        // null objCls checks the bare attribute name instead. This method has no try block, so a
        // failure in getRules or containsRule reaches the caller.
        String nsField=(objCls==null ? attribute : objCls.concat(".").concat(attribute));

        Rules rules=this.metaProvider.getRules();
        return rules.containsRule(Labels.ATTRIBUTENAME, nsField, ruleKey);
    }

    public boolean defineFieldRule(String objCls, String label, String ruleKey, String rule) {
        try {
            // Unlike isdefFieldRule, a null objCls is not mapped to the bare label. concat on null
            // throws, and the method then reports the problem and returns false.
            String nsField=objCls.concat(".").concat(label);
            // Field rules are kept under ATTRIBUTENAME here; isdefFieldRule must query the
            // same kind and namespace format or it will not find this rule.
            return this.metaProvider.declareRule(Labels.ATTRIBUTENAME, nsField, ruleKey, rule);
        }
        catch(Throwable ex) {
            this.openMind.handleProblem(ex);
            return false;
        }
    }

    public boolean defineRelationRule(String label, String ruleKey, String rule) {
        try {
            // Relation rules are kept under RELATION and keyed by the label alone. One rule value is therefore
            // shared by every object class that uses this label as source or sink.
            return this.metaProvider.declareRule(Labels.RELATION, label, ruleKey, rule);
        }
        catch(Throwable ex) {
            this.openMind.handleProblem(ex);
            return false;
        }
    }

    /**
     * Returns True if an object class is declared.
     * jump over method.
     */
    public boolean isdefObjectClass(String objectClass) {
        try {
            return this.metaProvider.isdef(objectClass);
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Checks is the field name defined for the object class.
     * Returns true if attribute name has defined application-specific structure definition (i.e. a field) to an object class.
     *
     * jump over method
     */
    public boolean isdefField(String objectClass, String fieldName) {
        try {
            return this.metaProvider.isdefAttributeName(objectClass, fieldName);
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Lists "undefined" object classes (i.e. object classes with no structure declaration.
     * jump over method
     */
    public List<String> listUndefinedObjectClasses() {
        List<String> undefined=new ArrayList<String>();
        try {
            // On a Throwable the classes collected so far are still returned, so the list may be
            // partial rather than empty.
            for(String t:this.metaProvider.listObjectClasses()) {
                if(!this.metaProvider.isdef(t)) {
                    undefined.add(t);
                }
            }
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
        }

        return undefined;
    }

    /**
     * Returns True if an object class name is added
     * Jump over method
     */
    public boolean enshureObjectClass(String label) {
        // This step runs outside the try block, so a Throwable from isdef or defineObjectClass
        // reaches the caller.
        if(!this.metaProvider.isdef(label)) {
            if(!this.metaProvider.defineObjectClass(label)) return false;
        }

        try {
            Labels      labels=this.metaProvider.getLabels();
            // OBJECTCLASS labels are the object class names. The linear scan keeps the list free of
            // duplicates; an existing entry counts as success.
            List<String> list=labels.getLabels(Labels.OBJECTCLASS);
            for(String l:list) {
                if(l.equals(label)) return true;
            }

            labels.add(Labels.OBJECTCLASS, label);
            return true;
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Adds a content type to Labels (does not modify metadata structure)
     * Jump over method
     */
    public void enshureContentType(String label) {
        try {
            Labels         labels=this.metaProvider.getLabels();
            // CONTENTTYPE labels are the content types. Nothing is returned; a failure is only passed to
            // handleProblem.
            List<String> l=labels.getLabels(Labels.CONTENTTYPE);
            for(String t:l) {
                if(t.equals(label)) return;
            }

            labels.add(Labels.CONTENTTYPE, label);
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
        }
    }

    /**
     * Checks is a content type already declared in the metadata and returns true on success.
     * Jump over method
     */
    public boolean isdefContentType(String label) {
        try {
            Labels         labels=this.metaProvider.getLabels();
            List<String> list=labels.getLabels(Labels.CONTENTTYPE);
            for(String l:list) {
                if(l.equals(label)) return true;
            }

            return false;
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Adds attribute information to the metadata structure if not already present.
     */
    public void enshureAttributeName(String objectType, String attributeLabel) {
        try {
            if(!this.metaProvider.existsAttributeName(attributeLabel)) {
                // The result of declareAttributeName is not checked; the method continues either
                // way.
                this.metaProvider.declareAttributeName(attributeLabel);
            }

            enshureObjectClass(objectType);


            Labels          labels=this.metaProvider.getLabels();
            // ATTRIBUTENAME labels are the attribute names; the attribute is added only if not yet listed.
            List<String>  list=labels.getLabels(Labels.ATTRIBUTENAME);
            boolean         hasLabel=false;

            for(String l:list) { if(l.equals(attributeLabel)) { hasLabel=true; break; } }

            if(!hasLabel) {
                labels.add(Labels.ATTRIBUTENAME, attributeLabel);
            }

            // Collects all changes so that the definition set is stored at most once, and not at
            // all when nothing changed.
            boolean mustStore=false;

            Definitions    defs= this.metaProvider.getDefinitions();

            Definition def=null;

            if(!defs.contains(objectType)) {
                def=new Definition();
                def.setObjectClass(objectType);
                mustStore=true;
            }
            else def=defs.get(objectType);

            if(!def.containsField(attributeLabel)) {
                def.addFieldLabel(attributeLabel);
                defs.set(def);
                mustStore=true;
            }

            if(mustStore) {
                this.metaProvider.storeDefinitions(defs);
            }
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
        }
    }

    /**
     * Returns True, if correct namespace entry is added to metadata Labels
     */
    public boolean enshureRelationLabel(String relationLabel) {
        try {
            Labels          labels=this.metaProvider.getLabels();
            // RELATION labels are the relation labels. Returns true whether the label was added or
            // already present; false only after a Throwable.
            List<String>  list=labels.getLabels(Labels.RELATION);
            boolean         hasLabel=false;

            for(String l:list) { if(l.equals(relationLabel)) { hasLabel=true; break; } }

            if(!hasLabel) {
                labels.add(Labels.RELATION, relationLabel);
            }

            return true;
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Adds the relation label and its source and sink definitions for the given object classes, if not already present.
     */
    public void enshureRelationLabel(String leftType, String relationLabel, String rightType) {
        try {
            Labels          labels=this.metaProvider.getLabels();
            List<String>  list=labels.getLabels(Labels.RELATION);
            boolean         hasLabel=false;

            for(String l:list) { if(l.equals(relationLabel)) { hasLabel=true; break; }
            }

            if(!hasLabel) {
                labels.add(Labels.RELATION, relationLabel);
            }


            // The left class gets the label as a link source and the right class gets it as a link
            // sink. Both changes go into the same definition set, which is stored once at the end.
            enshureObjectClass(leftType);

            boolean mustStore=false;

            Definitions    defs= this.metaProvider.getDefinitions();

            Definition def=null;

            if(!defs.contains(leftType)) {
                def=new Definition();
                def.setObjectClass(leftType);
                mustStore=true;
            }
            else def=defs.get(leftType);

            if(!def.containsLinkSourceLabel(relationLabel)) {
                def.addLinkSourceLabel(relationLabel);
                defs.set(def);
                mustStore=true;
            }

            enshureObjectClass(rightType);

            // def is reused for the right side and now points to the right class's definition.
            if(!defs.contains(rightType)) {
                def=new Definition();
                def.setObjectClass(rightType);
                mustStore=true;
            }
            else def=defs.get(rightType);

            if(!def.containsLinkSinkLabel(relationLabel)) {
                def.addLinkSinkLabel(relationLabel);
                defs.set(def);
                mustStore=true;
            }

            if(mustStore) {
                this.metaProvider.storeDefinitions(defs);
            }
        }
        catch(Throwable t) {
            this.openMind.handleProblem(t);
        }
    }
}
