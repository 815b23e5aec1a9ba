/*
 * Imports the shared inbox into a FileFlat base and adds a length rule to PERSON.name. It then
 * checks both outputs of RepoDump: the metadata meta prints to standard output and the entity text
 * data puts in the view.
 */
package om.misc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import om.TestBase;
import om.api.OpenMind;

import org.junit.jupiter.api.Test;

/** The dump window; needs a display (xvfb-run). */
class RepoDumpTest {

   @Test
   void dumpShowsEntitiesAndPrintsMetaData() throws Exception {
      File base = TestBase.setup("dump", "om.db.impl.FileFlat");
      OpenMind.main(new String[] { "--import", "--in=" + new File(base, "inbox").getPath(), "--preserve" });
      OpenMind om = new OpenMind();
      om.openConnection();
      // This rule is expected in the printed metadata as rule(length=40) under attribute(name).
      om.meta.enshureField("PERSON", "name", "length", "40");

      RepoDump dump = new RepoDump();
      PrintStream stdout = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // Swapping System.out captures what meta prints. The finally block restores it even if a
      // dump call throws, so later tests still print to the console.
      System.setOut(new PrintStream(printed, true));
      try {
         RepoDump.meta(om);
         dump.data(om);
      } finally {
         System.setOut(stdout);
      }
      String meta = printed.toString();
      String window = dump.view.getText();
      // The ghost relation leaves no trace, since alice's sinks stay empty. Related entities
      // appear by their eigen names, such as Bob Jones.
      assertTrue(window.contains("{alice PERSON 'Alice Smith' [[name.text:Alice] , [age.number:42] ] sources:[[Bob Jones knows *], [Berlin livesIn *]] sinks:[]}"), window);
      assertTrue(window.contains("{berlin CITY 'Berlin' [] sources:[] sinks:[[* livesIn Alice Smith]]}"), window);
      for (String part : new String[] { "content-types:\n +text\n +place", "relation-labels:\n +knows\n +livesIn",
            " +attribute(name)\n  +rule(length=40)", "object-class(CITY)" })
         assertTrue(meta.contains(part), part + " missing in " + meta);
   }
}
