/*
 * Turns an API Entity into a stored Item and its Attribute records. expandAndStore resets the
 * shared entity, item and changed fields. copyProperties then loads or creates the Item and syncs
 * its scalar properties. copyAttributes resolves each non-empty field to an attribute id: it
 * reuses a stored attribute with the same label, content type and value, creates a new one, or
 * updates the existing one. The Item is written back only when some step set changed, and the
 * steps pass state to each other through those three fields.
 */
package om.api.objects;

import basics.unexpected.Failure;
import basics.utl.Empty;
import basics.utl.SUtl;
import basics.utl.SysUtl;

import om.api.OpenMind;
import om.db.DataProvider;
import om.db.Extent;
import om.db.MetaProvider;
import om.db.SharedStatics;
import om.model.Attribute;
import om.model.Item;

public class ItemBuilder extends ObjectBuilder {

    /**
     * Message for transformFieldToAttribute; SUtl.sprint fills the % with the field.
     */
    private static final String E0 = "Attempt to transform a field without id into an attribute. Field: %";
    /**
     * Working state for one expandAndStore call: the entity being stored, the Item loaded or built
     * for it, and whether anything must be written back.
     */
    Entity entity = null;
    Item item = null;
    boolean changed;

    public ItemBuilder(OpenMind om, MetaProvider metaProvider, DataProvider dataProvider) {
        super(om, metaProvider, dataProvider);
    }

    /**
     * Returns the first stored attribute that matches the field's label, content type and value,
     * or null when the extent is empty; with several matches only the one at index 0 is used.
     */
    public static Attribute findAttributeByFieldValues(DataProvider dataProvider, Field field) {
        Extent attExt = dataProvider.getAttributeExtent(field.getLabel(), field.getContentType(), field.getValue());
        if (attExt.size() < 1) {
            return null;
        } else {
            return dataProvider.getAttribute(attExt.get(0));
        }
    }

    public synchronized boolean removeEntity(Entity entity) {
        SysUtl.trace("No yet implemented.");
        return false;
    }

    /**
     * Returns true even when nothing changed and nothing was written; returns false only when a
     * Throwable reached om.handleProblem.
     */
    public synchronized boolean expandAndStore(Entity entity) {
        try {
            this.entity = entity;
            changed = false;
            // Clearing item keeps copyProperties from reusing the previous call's Item when this
            // entity has no id.
            item = null;
            // Must run first: it gives the entity an id and leaves a non-null item that
            // copyAttributes writes attribute ids into.
            copyProperties();
            copyAttributes();
            if (changed) {
                dataProvider.putItem(item);
            }
            return true;
        } catch (Throwable e) {
            om.handleProblem(e);
            return false;
        }
    }

    /**
     * An entity without an id gets a fresh UID and a new Item. An entity with an id gets the
     * stored Item, or a new one under the same id when none is stored. A new Item takes all four
     * properties and sets changed; an existing one takes only those that differ.
     */
    private void copyProperties() {
        if (Empty.is(entity.getId())) {
            entity.setId(SharedStatics.createNextUID());
        } else {
            item = dataProvider.getItem(entity.getId());
        }
        if (item == null) {
            item = new Item(entity.getId());
            item.setObjectClass(entity.getObjectClass());
            item.setEigenName(entity.getEigenName());
            item.setContentType(entity.getContentType());
            item.setPosition(entity.getPosition());
            changed = true;
            // The fresh Item already holds every property, so the comparisons below would find
            // nothing to change.
            return;
        }
        if (!SUtl.equalsIgnoreCase(item.getObjectClass(), entity.getObjectClass(), true, true)) {
            item.setObjectClass(entity.getObjectClass());
            changed = true;
        }
        if (!SUtl.equalsIgnoreCase(item.getEigenName(), entity.getEigenName(), true, true)) {
            item.setEigenName(entity.getEigenName());
            changed = true;
        }
        if (!SUtl.equalsIgnoreCase(item.getContentType(), entity.getContentType(), true, true)) {
            item.setContentType(entity.getContentType());
            changed = true;
        }
        // Position is an int, so it is compared with != rather than the string helper.
        if (item.getPosition() != entity.getPosition()) {
            item.setPosition(entity.getPosition());
            changed = true;
        }
    }

    /**
     * A non-empty field without an id adopts the id of an identical stored attribute; otherwise it
     * gets a new UID and a new attribute is stored. A field that has an id and is marked removed
     * loses its id from the item and is dropped from the entity. Any other field refreshes its
     * stored attribute, which is saved only when updateAttribute reports a difference.
     */
    private void copyAttributes() {
        for (Field field : entity.getFields()) {
            if (field.isEmpty()) {
                continue;
            }
            Attribute attribute = null;
            if (field.getId() == null) {
                if ((attribute = findAttributeByFieldValues(dataProvider, field)) != null) {
                    field.copyId(attribute);
                    item.putAttributeID(attribute.getId());
                    changed = true;
                } else {
                    // The id must be set before transformFieldToAttribute, which throws Failure
                    // for a field whose id is empty.
                    field.setId(SharedStatics.createNextUID());
                    attribute = transformFieldToAttribute(field);
                    dataProvider.putAttribute(attribute);
                    item.putAttributeID(attribute.getId());
                    changed = true;
                }
            } else {
                if (field.isRemoved()) {
                    // Only the item's reference and the entity's field are dropped; the Attribute
                    // record stays in the store.
                    SysUtl.trace("REMOVING ATTRIBUTE NOT SUPPORTED YET. ATT %", dataProvider.getAttribute(field.getId()));
                    item.removeAttributeID(field.getId());
                    entity.removeField(field);
                    changed = true;
                } else {
                    attribute = dataProvider.getAttribute(field.getId());
                    if (updateAttribute(attribute, field)) {
                        dataProvider.putAttribute(attribute);
                        changed = true;
                    }
                    item.putAttributeID(attribute.getId());
                }
            }
        }
    }

    /**
     * Builds an Attribute from the field's id, label, value and content type, each trimmed; an id
     * that Empty.is reports as empty raises Failure with E0.
     */
    static Attribute transformFieldToAttribute(Field field) {
        if (Empty.is(field.getId())) {
            throw new Failure(SUtl.sprint(E0, field));
        }
        Attribute attr = new Attribute(field.getId().trim());
        attr.setLabel(field.getLabel().trim());
        attr.setValue(field.getValue().trim());
        attr.setContentType(field.getContentType().trim());
        return attr;
    }

    /**
     * Returns true when label, value or content type differ. In each such case the stored
     * attribute takes the field's trimmed value.
     */
    private boolean updateAttribute(Attribute attribute, Field field) {
        // Local flag, separate from the builder's changed field; the caller decides whether to
        // raise that one.
        boolean changed = false;
        if (!SUtl.equalsIgnoreCase(field.getLabel(), attribute.getLabel(), false, true)) {
            changed = true;
            attribute.setLabel(field.getLabel().trim());
        }
        if (!SUtl.equalsIgnoreCase(field.getValue(), attribute.getValue(), false, true)) {
            changed = true;
            attribute.setValue(field.getValue().trim());
        }
        if (!SUtl.equalsIgnoreCase(field.getContentType(), attribute.getContentType(), false, true)) {
            changed = true;
            attribute.setContentType(field.getContentType().trim());
        }
        return changed;
    }
}
