/*
 * Runs the unittest self-check of Labels, Rules, Extent and Depth, each as its own JUnit test.
 */
package om;

import static org.junit.jupiter.api.Assertions.assertEquals;

import om.db.Extent;
import om.misc.Depth;
import om.model.Labels;
import om.model.Rules;

import org.junit.jupiter.api.Test;

/** The self checks of the object model. */
class UnittestsTest {

   @Test void labels() { Labels.unittest(); }
   @Test void rules() { Rules.unittest(); }
   @Test void extent() { Extent.unittest(); }
   @Test void depth() {
      Depth.unittest();
      // A Depth started at -1 must reach 1 after one next() call.
      Depth d = new Depth(-1);
      d.next();
      assertEquals(1, d.depth());
   }
}
