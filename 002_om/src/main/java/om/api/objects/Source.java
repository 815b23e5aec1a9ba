/*
 * Content that links to a related Entity under a relation label.
 * DataProvider.getRelationExtentBySource uses that label to find relations leaving a given item.
 */
package om.api.objects;

import basics.encoding.UTF8Utl;

public class Source extends Content {

    String relationLabel = null;
    /**
     * isNull treats an unset related entity as the empty link; getRelatedId needs it set.
     */
    Entity relatedEntity = null;

    public Source(String id, String relationLabel, Entity relatedEntity) {
        super(id);
        this.relationLabel = relationLabel;
        this.relatedEntity = relatedEntity;
    }

    public Source() {
        super(null);
    }

    public boolean isNull() {
        return relatedEntity == null;
    }

    public void setRelatedEntity(Entity relEnt) {
        this.relatedEntity = relEnt;
    }

    public Entity getRelatedEntity() {
        return relatedEntity;
    }

    public String getRelatedId() {
        return this.relatedEntity.getId();
    }

    @Override
    public boolean equals(Object otherObject) {
        // Equal only to an instance of exactly Source with the same id, or when both ids are null;
        // a Sink is never equal.
        if (!otherObject.getClass().equals(Source.class)) {
            return false;
        }
        Content op = (Content) otherObject;
        if (op.getId() == null && this.getId() == null) {
            return true;
        } else if (op.getId() != null && this.getId() != null) {
            return op.getId().equals(this.getId());
        } else {
            return false;
        }
    }

    public String getRelationLabel() {
        return relationLabel;
    }

    public void setRelationLabel(String relationLabel) {
        this.relationLabel = relationLabel;
    }

    @Override
    public String toString() {
        // The entity name is normalized with UTF8Utl; for example, "Car" with label "owns" prints
        // "[Car owns *]".
        return "[" + ((this.relatedEntity == null) ? "UNDEF" : UTF8Utl.normalize(this.relatedEntity.getEigenName())) + " " + relationLabel + " *]";
    }
}
