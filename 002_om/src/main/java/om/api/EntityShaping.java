/*
 * Describes the fields, link sources and link sinks that a MetaProvider defines for one object
 * class, and adds any of them that a given entity lacks. The label lists are built from the
 * Definition's iterators, and that Definition is looked up again on every call. applyTemplate runs
 * on the entity handed to the entity constructor. It compares labels without regard to case and
 * reports each failure through om.handleProblem.
 */
package om.api;

import basics.utl.CollectionUtl;

import java.util.Iterator;
import java.util.List;

import om.api.objects.Entity;
import om.api.objects.Field;
import om.api.objects.Sink;
import om.api.objects.Source;
import om.db.MetaProvider;
import om.model.Definition;

public class EntityShaping
    {
    /**
     * Stays null when only an object class is given, and getEntity then returns null.
     */
    Entity e = null;
    OpenMind om = null;
    MetaProvider metaProvider = null;
    String objectClass = null;

    EntityShaping(OpenMind om, MetaProvider metaProvider, String objectClass)
        {
        this.om = om;
        this.metaProvider = metaProvider;
        this.objectClass = objectClass;
        }

    EntityShaping(OpenMind om, MetaProvider metaProvider, Entity entity)
        {
        // The object class comes from the entity, so the definition lookups follow that entity's
        // class.
        this(om, metaProvider, entity.getObjectClass());
        e = entity;
        }

    public Entity getEntity()
        {
        return e;
        }

    public List<String> listFields()
        {
        // A missing definition hands a null iterator to the copy helper rather than failing here.
        Definition def = metaProvider.getDefinition(objectClass);
        return CollectionUtl.deepCopyStringList(def == null ? null : def.fieldLabelIterator());
        }

    public List<String> listSources()
        {
        Definition def = metaProvider.getDefinition(objectClass);
        Iterator<String> iter = def == null ? null : def.linkSourceLabelIterator();
        return CollectionUtl.deepCopyStringList(iter);
        }

    public List<String> listSinks()
        {
        Definition def = metaProvider.getDefinition(objectClass);
        Iterator<String> iter = def == null ? null : def.linkSinkLabelIterator();
        return CollectionUtl.deepCopyStringList(iter);
        }

    /** adds the fields, sources and sinks of the definition that the entity still lacks */
    public Entity applyTemplate()
        {
        // getDefinition turns exceptions into an empty Definition, but the provider can still
        // return null, hence this check.
        Definition d = getDefinition();
        if(d != null)
            {
            Field f;
            Source s;
            Sink p;
            for(String label : d.getFieldLabels())
                {
                // Matching ignores case, so an existing field "Title" satisfies the template label
                // "TITLE" and no second field is added.
                if(!hasField(label))
                    {
                    f = om.createField(label);
                    e.addField(f);
                    }
                }
            for(String label : d.getLinkSourceLabels())
                {
                if(!hasSource(label))
                    {
                    // Sources and sinks start out empty, carrying only their relation label.
                    s = om.meta.createEmptySource(label);
                    e.addSource(s);
                    }
                }
            for(String label : d.getLinkSinkLabels())
                {
                if(!hasSink(label))
                    {
                    p = om.meta.createEmptySink(label);
                    e.addSink(p);
                    }
                }
            }
        // The same entity object is returned after being changed in place.
        return e;
        }

    /**
     * Retrieves the {@link Definition} of this entity's object-class,
     * or an empty definition in case the retrieval fails.
     */
    public Definition getDefinition()
        {
        try
            {
            return this.metaProvider.getDefinition(objectClass);
            }
        catch(Throwable t)
            {
            // Once the problem is reported, a freshly constructed Definition is returned instead
            // of the exception propagating to the caller.
            om.handleProblem(t);
            return new Definition();
            }
        }

    /** Tests whether the entity has the label-matching field */
    private boolean hasField(String label)
        {
        try
            {
            // Any Throwable thrown while scanning is reported and treated as "not present", so
            // applyTemplate then adds the member.
            for(Field f : e.getFields()) if(f.getLabel().equalsIgnoreCase(label)) return true;
            }
        catch (Throwable t)
            {
            om.handleProblem(t);
            }
        return false;
        }

    /** Tests whether the entity has the link-matching sink */
    private boolean hasSink(String label)
        {
        try
            {
            // Sinks are matched on their relation label rather than on a field label.
            for(Sink ls : e.getLinkSinks()) if(ls.getRelationLabel().equalsIgnoreCase(label)) return true;
            }
        catch (Throwable t)
            {
            om.handleProblem(t);
            }
        return false;
        }

    /** Tests whether the entity has the link-matching source */
    private boolean hasSource(String label)
        {
        try
            {
            for(Source ls : e.getLinkSources()) if(ls.getRelationLabel().equalsIgnoreCase(label)) return true;
            }
        catch (Throwable t)
            {
            om.handleProblem(t);
            }
        return false;
        }
    }
