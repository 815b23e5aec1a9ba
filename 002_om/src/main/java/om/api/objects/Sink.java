/*
 * Source variant whose equality needs exactly the Sink class and whose toString puts the * first.
 */
package om.api.objects;

import basics.encoding.UTF8Utl;

public class Sink extends Source {

    public Sink(String id, String relationLabel, Entity entity) {
        super(id, relationLabel, entity);
    }

    public Sink() {
    }

    @Override
    public boolean equals(Object otherObject) {
        // Exact class check, so a Sink never equals a Source even with the same id; two null ids
        // count as equal.
        if (!otherObject.getClass().equals(Sink.class)) {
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

    @Override
    public String toString() {
        // Example: label "owns" and an entity named "Car" give "[* owns Car]"; with no entity the
        // result is "[* owns UNDEF]".
        return "[*" + " " + relationLabel + " " + ((this.relatedEntity == null) ? "UNDEF" : UTF8Utl.normalize(this.relatedEntity.getEigenName())) + "]";
    }
}
