/*
 * Reads and writes items, relations and attributes through the PersistenceManager, with extents
 * (id lists) for queries. Every public method catches Throwable, hands it to om.handleProblem and
 * returns a fallback: an empty Extent, null, false, or an Item with id "" from consumeItem.
 * Collections are fetched by passing the collection class and a null key to getPersistent; single
 * records are fetched by class and id. Relation queries walk the whole relation list, so their
 * cost grows with its size.
 */
package om.db;

import basics.utl.EmptyIterator;
import basics.utl.SUtl;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import om.api.OpenMind;
import om.api.objects.Sink;
import om.api.objects.Source;
import om.model.Attribute;
import om.model.Attributes;
import om.model.Item;
import om.model.Items;
import om.model.Relation;
import om.model.Relations;

public class DataProvider extends AbstractProvider {

    public DataProvider(OpenMind om) {
        super(om);
    }

    // ITEMS
    public Extent getItemExtent(String objectClass) {
        // Filtering by object class is left to Items.getExtent.
        try {
            return getItems().getExtent(objectClass);
        } catch (Throwable t) {
            om.handleProblem(t);
            return new Extent();
        }
    }

    public Extent getItemExtent() {
        try {
            return getItems().getExtent();
        } catch (Throwable ex) {
            om.handleProblem(ex);
            return new Extent();
        }
    }

    public Extent getRelationExtent() {
        try {
            return getRelations().getExtent();
        } catch (Throwable ex) {
            om.handleProblem(ex);
            return new Extent();
        }
    }

    public Extent getAttributeExtent() {
        try {
            return getAttributes().getExtent();
        } catch (Throwable ex) {
            om.handleProblem(ex);
            return new Extent();
        }
    }

    /**
     * On failure, falls back to a new empty Items so callers still get an extent.
     */
    private Items getItems() {
        Items items = null;
        try {
            items = (Items) getPM().getPersistent(Items.class, null);
        } catch (Throwable ex) {
            om.handleProblem(ex);
            items = new Items();
        }
        return items;
    }

    /**
     * Reads and removes in one step: returns the stored Item and deletes it, or null when none
     * exists, in which case nothing is removed.
     */
    public Item consumeItem(String id) {
        try {
            Item item = getItem(id);
            if (item != null) {
                removeItem(id);
            }
            return item;
        } catch (Throwable ex) {
            om.handleProblem(ex);
            return new Item("");
        }
    }

    /**
     * Null when nothing is stored under id or when loading fails.
     */
    public Item getItem(String id) {
        Item item = null;
        try {
            item = (Item) getPM().getPersistent(Item.class, id);
        } catch (Throwable ex) {
            om.handleProblem(ex);
        }
        return item;
    }

    public void removeItem(String id) {
        try {
            getPM().removePersistent(Item.class, id);
        } catch (Throwable ex) {
            om.handleProblem(ex);
        }
    }

    public boolean putItem(Item item) {
        try {
            // Keyed by item.getId(), the same key getItem and removeItem use.
            getPM().makePersistent(Item.class, item, item.getId());
            return true;
        } catch (Throwable ex) {
            om.handleProblem(ex);
            return false;
        }
    }

    //RELATIONS
    private Relations getRelations() {
        // Same fallback as getItems, with a new empty Relations.
        Relations relations = null;
        try {
            relations = (Relations) getPM().getPersistent(Relations.class, null);
        } catch (Throwable ex) {
            om.handleProblem(ex);
            relations = new Relations();
        }
        return relations;
    }

    /**
     * Collects ids of relations whose left item id and label exactly equal srcId and the source's
     * relation label, using case-sensitive String.equals. If a failure occurs part way, the ids
     * gathered so far are returned.
     */
    public Extent getRelationExtentBySource(String srcId, Source source) {
        String relationLabel = source.getRelationLabel();
        Extent extent = new Extent();
        try {
            Relations relations = getRelations();
            for (int i = 0; i < relations.size(); i++) {
                Relation r = relations.get(i);
                if (r.getLeftItemId().equals(srcId)
                        && r.getEigenName().equals(relationLabel)) {
                    extent.add(r.getId());
                }
            }
        } catch (Throwable ex) {
            om.handleProblem(ex);
        }
        return extent;
    }

    /**
     * Mirror of getRelationExtentBySource on the right side: relations ending at rightId under the
     * sink's label.
     */
    public Extent getRelationExtentBySink(Sink sink, String rightId) {
        String relationLabel = sink.getRelationLabel();
        Extent extent = new Extent();
        try {
            Relations relations = getRelations();
            for (int i = 0; i < relations.size(); i++) {
                Relation r = relations.get(i);
                if (r.getRightItemId().equals(rightId)
                        && r.getEigenName().equals(relationLabel)) {
                    extent.add(r.getId());
                }
            }
        } catch (Throwable ex) {
            om.handleProblem(ex);
        }
        return extent;
    }

    /**
     * All relation ids with exactly this label, whichever items they join.
     */
    public Extent getRelationExtentByLabel(String relationLabel) {
        Extent extent = new Extent();
        Relations relations = null;
        try {
            relations = getRelations();
            for (int i = 0; i < relations.size(); i++) {
                Relation r = relations.get(i);
                if (r.getEigenName().equals(relationLabel)) {
                    extent.add(r.getId());
                }
            }
        } catch (Throwable ex) {
            om.handleProblem(ex);
        }
        return extent;
    }

    public Extent getRelationExtent(String leftId, String relationLabel, String rightId) {
        Extent extent = new Extent();
        try {
            // Unlike the Source and Sink queries, this walks the relation ids and loads each
            // Relation by id. It compares all three parts with SUtl.equalsIgnoreCase, and
            // RelationBuilder.save uses the result to avoid storing the same triple twice.
            Extent rExtent = getRelations().getExtent();
            for (int i = 0; i < rExtent.size(); i++) {
                String id = rExtent.get(i);
                Relation r = getRelation(id);
                if (SUtl.equalsIgnoreCase(r.getLeftItemId(), leftId, true, true)
                        && SUtl.equalsIgnoreCase(r.getEigenName(), relationLabel, true, true)
                        && SUtl.equalsIgnoreCase(r.getRightItemId(), rightId, true, true)) {
                    extent.add(r.getId());
                }
            }
        } catch (Throwable ex) {
            om.handleProblem(ex);
        }
        return extent;
    }

    public Extent getLeftRelationIDs(String itemId) {
        Extent extent = new Extent();
        try {
            Relations relations = getRelations();
            // Takes the list that Relations.get returns for index 0 and this item. It skips
            // relations whose left and right ids are equal under Objects.equals, so two nulls
            // count as equal too.
            List<Relation> related = relations.get(0, itemId);
            for (Relation r : related) {
                if (Objects.equals(r.getRightItemId(), r.getLeftItemId())) {
                    continue;
                } else {
                    extent.add(r.getId());
                }
            }
        } catch (Throwable ex) {
            om.handleProblem(ex);
        }
        return extent;
    }

    public Extent getRightRelationIDs(String itemId) {
        Extent extent = new Extent();
        try {
            Relations relations = getRelations();
            // Same filtering as getLeftRelationIDs, over the list Relations.get returns for index
            // 1.
            List<Relation> related = relations.get(1, itemId);
            for (Relation r : related) {
                if (Objects.equals(r.getRightItemId(), r.getLeftItemId())) {
                    continue;
                } else {
                    extent.add(r.getId());
                }
            }
        } catch (Throwable ex) {
            om.handleProblem(ex);
        }
        return extent;
    }

    public Relation getRelation(String id) {
        Relation relation = null;
        try {
            // Null when no relation has this id or when loading fails.
            relation = (Relation) getPM().getPersistent(Relation.class, id);
        } catch (Throwable ex) {
            om.handleProblem(ex);
        }
        return relation;
    }

    public boolean putRelation(Relation relation) {
        try {
            // Keyed by relation.getId(); returns false only when a Throwable was raised.
            getPM().makePersistent(Relation.class, relation, relation.getId());
            return true;
        } catch (Throwable ex) {
            om.handleProblem(ex);
            return false;
        }
    }

    public boolean removeRelation(String id) {
        try {
            getPM().removePersistent(Relation.class, id);
            return true;
        } catch (Throwable t) {
            om.handleProblem(t);
            return false;
        }
    }

    //ATTRIBUTES
    public boolean putAttribute(Attribute attribute) {
        try {
            // Keyed by attribute.getId(), the id getAttribute and removeAttribute take.
            getPM().makePersistent(Attribute.class, attribute, attribute.getId());
            return true;
        } catch (Throwable t) {
            om.handleProblem(t);
            return false;
        }
    }

    public boolean removeAttribute(String id) {
        try {
            getPM().removePersistent(Attribute.class, id);
            return true;
        } catch (Throwable t) {
            om.handleProblem(t);
            return false;
        }
    }

    /**
     * Gathers, in stored order, the ids of attributes that Attribute.equals(label, contentType,
     * value) accepts. ItemBuilder reuses the first of them for an identical field.
     */
    public Extent getAttributeExtent(String label, String contentType, String value) {
        Extent extent = new Extent();
        try {
            Iterator<Attribute> iterator = iterateMatchingAttributes(label, contentType, value);
            while (iterator.hasNext()) {
                extent.add(iterator.next().getId());
            }
        } catch (Throwable ex) {
            om.handleProblem(ex);
        }
        return extent;
    }

    /**
     * Unlike getItems and getRelations, no fallback collection is made, so a failure returns null.
     */
    private Attributes getAttributes() {
        Attributes attributes = null;
        try {
            attributes = (Attributes) getPM().getPersistent(Attributes.class, null);
        } catch (Throwable ex) {
            om.handleProblem(ex);
        }
        return attributes;
    }

    public Attribute getAttribute(String id) {
        Attribute attribute = null;
        try {
            attribute = (Attribute) getPM().getPersistent(Attribute.class, id);
        } catch (Throwable ex) {
            om.handleProblem(ex);
        }
        return attribute;
    }

    /**
     * Lazy filter over the attribute list. hasNext advances index to the next match and keeps it
     * in current; next returns that match without moving. Each next therefore follows a hasNext
     * that returned true. size is read once when the iterator is built, while getAttributes is
     * fetched again on every step.
     */
    private Iterator<Attribute> iterateMatchingAttributes(final String label, final String contentType, final String value) {
        try {
            return new Iterator<Attribute>() {
                // Example: with 5 attributes and matches at positions 1 and 3, hasNext leaves
                // index at 2, then at 4, then runs to 5 and returns false.
                int index = 0, size = getAttributes().size();
                Attribute current = null;

                @Override
                public boolean hasNext() {
                    while (this.index < this.size) {
                        this.current = getAttributes().getValues().get(this.index++);
                        if (this.current.equals(label, contentType, value)) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public Attribute next() {
                    return current;
                }

                @Override
                public void remove() {
                }//not supported
            };
        } catch (Throwable ex) {
            om.handleProblem(ex);
            // Also covers a failure in the size read, since the anonymous class's field
            // initializers run inside the try.
            return new EmptyIterator<Attribute>();
        }
    }
}
