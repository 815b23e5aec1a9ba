package om.api.objects;

import om.api.OpenMind;
import om.db.DataProvider;
import om.db.Extent;
import om.db.MetaProvider;
import om.misc.Depth;
import om.model.Attribute;
import om.model.Item;
import om.model.Relation;

/**
 * Builds entities from stored items, their attributes and relations.
 */
public class EntityBuilder extends ObjectBuilder {

    public EntityBuilder(OpenMind om, MetaProvider metaProvider, DataProvider dataProvider) {
        super(om, metaProvider, dataProvider);
    }

    public Field newField(String label) {
        Field f = new Field();
        f.setLabel(label);
        return f;
    }

    /**
     * The entity of the item with one field per attribute; while the depth allows it, also its
     * sources (relations with the item on the left) and sinks (the item on the right), whose
     * related entities are collected with the same depth.
     */
    public Entity collect(Item item, Depth depth) {
        Entity e = Entity.createByObjectClass(item.getId(), item.getObjectClass());
        e.setContentType(item.getContentType());
        e.setEigenName(item.getEigenName());
        e.setPosition(item.getPosition());
        for (String aid : item.getAttributeIdList()) {
            Attribute a = dataProvider.getAttribute(aid);
            if (a == null) continue;
            Field f = new Field(a.getId());
            f.setLabel(a.getLabel());
            f.setContentType(a.getContentType());
            f.setValue(a.getValue());
            e.addField(f);
        }
        if (depth.next()) {
            Extent left = dataProvider.getLeftRelationIDs(item.getId());
            for (int i = 0; i < left.size(); i++) {
                Relation r = dataProvider.getRelation(left.get(i));
                e.addSource(new Source(r.getId(), r.getEigenName(), related(r.getRightItemId(), depth)));
            }
            Extent right = dataProvider.getRightRelationIDs(item.getId());
            for (int i = 0; i < right.size(); i++) {
                Relation r = dataProvider.getRelation(right.get(i));
                e.addSink(new Sink(r.getId(), r.getEigenName(), related(r.getLeftItemId(), depth)));
            }
        }
        return e;
    }

    private Entity related(String id, Depth depth) {
        Item item = dataProvider.getItem(id);
        return item == null ? null : collect(item, depth);
    }
}
