/*
 * Shared Entity returned by instance(), starting with empty strings and position 0. Its overrides
 * discard content type, object class, position, fields, sources and sinks. setEigenName is the
 * exception and writes through to value.
 */
package om.api.objects;

import java.util.List;

/**
 * Singleton placeholder entity; most mutators are ignored.
 */
public class NullEntity extends Entity {

    /**
     * Created once when the class loads; every instance() call returns this object, so a name set
     * through setEigenName is seen by all callers.
     */
    private static final NullEntity one = new NullEntity();

    private NullEntity(String id) {
        this();
    }

    private NullEntity() {
        // Passes a null id to Entity, then replaces it with "" below.
        super(null);
        id = "";
        contentType = "";
        objectClass = "";
        position = 0;
        value = "";
    }

    public static Entity instance() {
        return one;
    }

    @Override
    public void setContentType(String ctype) {
    }

    @Override
    public void setEigenName(String value) {
        this.value = value;
    }

    @Override
    public void setObjectClass(String objectType) {
    }

    @Override
    public void setPosition(int position) {
    }

    @Override
    public void addField(Field field) {
    }

    @Override
    public void addSource(Source link) {
    }

    @Override
    public void addSink(Sink ancor) {
    }

    public void markFieldAsRemoved(Field field) {
    }

    public void setRelationLabel(String relationLabel) {
    }

    @Override
    public void removeSource(Source link) {
    }

    @Override
    public void removeSink(Sink ancor) {
    }

    public void updateField(Field field) {
    }

    public void updateSource(Source link) {
    }

    public void updateSink(Sink ancor) {
    }

    @Override
    void setFields(List<Field> fields) {
    }

    @Override
    void setLinkSources(List<Source> links) {
    }

    @Override
    void setLinkSinks(List<Sink> anchors) {
    }
}
