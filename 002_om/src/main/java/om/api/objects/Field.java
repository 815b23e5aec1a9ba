package om.api.objects;

import basics.utl.Empty;

import om.model.Attribute;

/**
 * A labelled value of an entity; stored as an attribute of the item.
 */
public class Field extends Content {

    String label = "";
    String value = "";
    String contentType = "";
    boolean removed = false;

    public Field() {
        super(null);
    }

    public Field(String id) {
        super(id);
    }

    public boolean isEmpty() {
        return Empty.is(getValue());
    }

    public boolean isRemoved() {
        return removed;
    }

    /** marks the field removed when the value is its own */
    public void removeValue(String value) {
        if (value != null && value.equals(getValue())) removed = true;
    }

    /** takes the attribute's id when the field has none */
    void copyId(Attribute attribute) {
        if (id == null) id = attribute.getId().trim();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public boolean equals(Object otherObject) {
        return this == otherObject || otherObject instanceof Field && id != null && id.equals(((Field) otherObject).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "[" + getLabel() + "." + contentType + ":" + getValue() + "] ";
    }
}
