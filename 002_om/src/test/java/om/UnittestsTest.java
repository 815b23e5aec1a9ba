package om;

import om.db.Extent;
import om.misc.Depth;
import om.model.Attributes;
import om.model.Items;
import om.model.Labels;
import om.model.Relations;
import om.model.Rules;

import org.junit.jupiter.api.Test;

/** The self checks of the object model. */
class UnittestsTest {

   @Test void labels() { Labels.unittest(); }
   @Test void rules() { Rules.unittest(); }
   @Test void extent() { Extent.unittest(); }
   @Test void depth() { Depth.unittest(); }
   @Test void items() { Items.unittest(); }
   @Test void relations() { Relations.unittest(); }
   @Test void attributes() { Attributes.unittest(); }
}
