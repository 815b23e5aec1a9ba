/*
 * Runs OpenMind's --import in a separate process through TestBase.run on a flat-file repository
 * under base, then reopens the in-process OpenMind so that it reads the file the other process
 * wrote. The two tests import the same inbox, once keeping its ids and once with new ids. Each run
 * deletes openmind.txt first, so the exists check proves that this import wrote it.
 */
package om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import om.api.OpenMind;
import om.api.objects.Entity;
import om.api.objects.Field;
import om.db.Extent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The command line import, run in a new process; the repository is read here again. */
class ImportTest {

   static File base;
   static OpenMind om;

   @BeforeAll
   static void setup() throws Exception {
      base = TestBase.setup("import", "om.db.impl.FileFlat");
      om = new OpenMind();
   }

   /**
    * The arguments are the main class, --import, then the flags. Exit code 0 is required, and
    * shutdown followed by openConnection makes om reread the repository file.
    */
   private void importInbox(String... flags) throws Exception {
      new File(base, "openmind.txt").delete();
      String[] args = new String[2 + flags.length];
      args[0] = "om.api.OpenMind";
      args[1] = "--import";
      System.arraycopy(flags, 0, args, 2, flags.length);
      assertEquals(0, TestBase.run(base, args));
      assertTrue(new File(base, "openmind.txt").exists());
      om.shutdown();
      om.openConnection();
   }

   /**
    * Lists the fields as label.contentType=value, for example name.text=Alice age.number=42.
    */
   private static String fields(Entity e) {
      StringBuilder s = new StringBuilder();
      for (Field f : e.getFields()) s.append(f.getLabel()).append('.').append(f.getContentType()).append('=').append(f.getValue()).append(' ');
      return s.toString().trim();
   }

   @Test
   void importPreservingIds() throws Exception {
      importInbox("--in=" + new File(base, "inbox").getAbsolutePath(), "--preserve");
      assertEquals(3, om.size());
      Entity alice = om.getEntity("alice");
      assertEquals("PERSON", alice.getObjectClass());
      assertEquals("Alice Smith", alice.getEigenName());
      assertEquals("name.text=Alice age.number=42", fields(alice));
      assertEquals("[[Bob Jones knows *], [Berlin livesIn *]]", alice.getLinkSources().toString());
      assertEquals("[[* knows Alice Smith]]", om.getEntity("bob").getLinkSinks().toString());
      assertEquals("place", om.getEntity("berlin").getContentType());
      assertEquals(2, om.getRelationExtent().size(), "the relation from the missing item is not stored");
      assertFalse(om.listDefinitions().contains(""));
   }

   @Test
   void importWithNewIds() throws Exception {
      importInbox("--in=" + new File(base, "inbox").getAbsolutePath());
      Extent persons = om.getItemExtent("PERSON");
      assertEquals(2, persons.size());
      while (persons.next()) assertEquals(24, persons.current().length());
      assertEquals(2, om.getRelationExtent().size());
   }
}
