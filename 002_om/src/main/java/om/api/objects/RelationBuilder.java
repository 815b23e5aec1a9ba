/*
 * Stores relations between two entities through the DataProvider; any Throwable goes to OpenMind
 * and null is returned instead of an id.
 */
package om.api.objects;

import om.api.OpenMind;
import om.db.DataProvider;
import om.db.Extent;
import om.db.MetaProvider;
import om.db.SharedStatics;
import om.model.Relation;

public class RelationBuilder extends ObjectBuilder {

    public RelationBuilder(OpenMind om, MetaProvider metaProvider, DataProvider dataProvider) {
        super(om, metaProvider, dataProvider);
    }

    /**
     * Looks up relations by source id, label and sink id. When none exists, a new Relation with a
     * fresh UID is stored; otherwise the first matching id is returned. Repeated calls with the
     * same triple therefore yield one relation.
     */
    public String save(Entity sourceEntity, String relation, Entity sinkEntity) {
        try {
            String lid = sourceEntity.getId();
            String rid = sinkEntity.getId();
            Extent extent = dataProvider.getRelationExtent(lid, relation, rid);
            if (extent.size() < 1) {
                Relation r = new Relation(SharedStatics.createNextUID());
                r.setLeftItemId(lid);
                r.setEigenName(relation);
                r.setRightItemId(rid);
                dataProvider.putRelation(r);
                return r.getId();
            } else {
                return extent.get(0);
            }
        } catch (Throwable t) {
            om.handleProblem(t);
            return null;
        }
    }

    /**
     * Sets the given Relation's endpoints to the two entity ids and stores it without a duplicate
     * check, returning its own id.
     */
    public String save(Entity sourceEntity, Relation relation, Entity sinkEntity) {
        try {
            String lid = sourceEntity.getId();
            String rid = sinkEntity.getId();
            relation.setLeftItemId(lid);
            relation.setRightItemId(rid);
            dataProvider.putRelation(relation);
            return relation.getId();
        } catch (Throwable t) {
            om.handleProblem(t);
            return null;
        }
    }
}
