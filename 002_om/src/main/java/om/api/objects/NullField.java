/*
 * Field that always reports itself empty, keeps its own label and value strings, and accepts an id
 * only once.
 */
package om.api.objects;

import basics.utl.SysUtl;

import om.model.Attribute;

public class NullField extends Field {

	/**
	 * getLabel, setLabel, getValue, setValue and toString read and write these two fields.
	 */
	private String label = "";
	private String value = "";


	NullField(String id) {
		super(id);
	}

	public static Field instance(){
		 return new NullField();
	}

	NullField() {
	}

	@Override
	public boolean isEmpty() {
		// Because this is true, ItemBuilder.copyAttributes skips every NullField.
		return true;
	}

	@Override
    // warning // has sideeffects, changes state
    void copyId(Attribute attribute) {
        // A second call reports through SysUtl.terror and keeps the existing id.
        if (id != null) {
            SysUtl.terror(null, "Invalid attempt to overwrite an existing field id, id = " + id);
            return;
        }
        id = attribute.getId().trim();
    }

    @Override
    public String getLabel() {
        return label;
    }

	@Override
    public void setLabel(String label) {
        this.label = label;
    }

	@Override
    public String getValue() {
        return value;
    }

	@Override
    public void setValue(String value) {
        this.value = value;
    }

	@Override
    public void removeValue(String value) {
    	// The argument is not read; any call only sets removed.
    	removed = true;
    }


	@Override
	public String toString() {
		// Renders as [label.contentType:value] followed by a space.
		StringBuilder s = new StringBuilder();
		s.append("[");
		s.append(this.label);
		s.append(".");
		s.append(this.contentType);
		s.append(":");
		s.append(this.value);
		s.append("] ");
		return s.toString();
	}

	@Override
    public boolean equals(Object otherObject) {
		return super.equals(otherObject);
	}

}
