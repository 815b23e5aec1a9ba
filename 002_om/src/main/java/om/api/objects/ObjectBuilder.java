/*
 * Base for the item and relation builders, holding the OpenMind instance for error reporting and
 * the two providers. collectRules copies each key/value entry into a Content as a rule, in list
 * order.
 */
package om.api.objects;

import java.util.List;
import java.util.Map;

import om.api.OpenMind;
import om.db.DataProvider;
import om.db.MetaProvider;

public class ObjectBuilder {

    OpenMind om = null;
    MetaProvider metaProvider = null;
    DataProvider dataProvider = null;

    public ObjectBuilder(OpenMind om, MetaProvider metaProvider, DataProvider dataProvider) {
        this.om = om;
        this.metaProvider = metaProvider;
        this.dataProvider = dataProvider;
    }

    public static synchronized void collectRules(Content content, List<Map.Entry<String, String>> entries) {
        for (Map.Entry<String, String> entry : entries) {
            content.addRule(entry.getKey(), entry.getValue());
        }
    }
}
