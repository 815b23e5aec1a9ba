package om.api.objects;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common base of the API objects: an id and the rules collected for the object.
 */
public class Content {

    String id = null;
    Map<String, String> rules = new LinkedHashMap<String, String>();

    public Content(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void addRule(String key, String value) {
        rules.put(key, value);
    }

    public Map<String, String> getRules() {
        return rules;
    }
}
