/*
 * Holds what an item carries: object class, content type, own name, position and three lists of
 * fields, sources and sinks. The public getters hand out copies of the lists, while the add and
 * remove methods change the lists themselves. The package-private setters keep the caller's list
 * as it is, so later changes by the caller show in the entity. setFieldValue updates the first
 * field with a matching label or appends a new one. toString gives the text form, for example
 * {alice PERSON 'Alice Smith' [...] sources:[...] sinks:[]}, which snapshots compare.
 */
package om.api.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * An item with its fields and the ends of its links, as the API hands it out.
 */
public class Entity extends Content {

    String objectClass = null;
    String contentType = null;
    String value = null;
    /**
     * -1 means no position has been set.
     */
    int position = -1;
    private List<Field> fields = new ArrayList<Field>();
    private List<Source> linkSources = new ArrayList<Source>();
    private List<Sink> linkSinks = new ArrayList<Sink>();

    public Entity(String id) {
        super(id);
    }

    /**
     * The entity gets a null id.
     */
    public static Entity createByObjectClass(String objectClass) {
        return createByObjectClass(null, objectClass);
    }

    public static Entity createByObjectClass(String id, String objectClass) {
        Entity e = new Entity(id);
        e.setObjectClass(objectClass);
        return e;
    }

    public String getObjectClass() {
        return objectClass;
    }

    public void setObjectClass(String objectClass) {
        this.objectClass = objectClass;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String ctype) {
        this.contentType = ctype;
    }

    public String getEigenName() {
        return value;
    }

    public void setEigenName(String value) {
        this.value = value;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** a copy: changing it leaves the entity as it is */
    public List<Field> getFields() {
        return new ArrayList<Field>(fields);
    }

    public List<Source> getLinkSources() {
        return new ArrayList<Source>(linkSources);
    }

    public List<Sink> getLinkSinks() {
        return new ArrayList<Sink>(linkSinks);
    }

    void setFields(List<Field> fields) {
        this.fields = fields;
    }

    void setLinkSources(List<Source> links) {
        this.linkSources = links;
    }

    void setLinkSinks(List<Sink> anchors) {
        this.linkSinks = anchors;
    }

    public void addField(Field field) {
        fields.add(field);
    }

    /**
     * Field.equals matches by id, so any field with the same id is removed; a field without an id
     * is removed only when it is the same object.
     */
    public void removeField(Field field) {
        fields.remove(field);
    }

    /** sets the field with that label, adding it when missing */
    public void setFieldValue(String label, String contentType, String value) {
        for (Field f : fields) {
            // Calls label.equals, so a null label throws, and fields whose own label is null never
            // match.
            if (label.equals(f.getLabel())) {
                f.setContentType(contentType);
                f.setValue(value);
                return;
            }
        }
        Field f = new Field();
        f.setLabel(label);
        f.setContentType(contentType);
        f.setValue(value);
        addField(f);
    }

    public void addSource(Source link) {
        linkSources.add(link);
    }

    public void removeSource(Source link) {
        linkSources.remove(link);
    }

    public void addSink(Sink ancor) {
        linkSinks.add(ancor);
    }

    public void removeSink(Sink ancor) {
        linkSinks.remove(ancor);
    }

    @Override
    public String toString() {
        return "{" + id + " " + objectClass + " '" + value + "' " + fields + " sources:" + linkSources + " sinks:" + linkSinks + "}";
    }
}
