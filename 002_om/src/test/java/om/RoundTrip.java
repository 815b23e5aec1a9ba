/*
 * Each subclass names one repository format. The test imports the inbox with preserved ids in this
 * process, adds field, source and sink rules and settings times, takes a text snapshot, commits,
 * reopens and requires the same snapshot. The snapshot must also contain the expected lines, so an
 * empty or partial snapshot cannot pass on both sides.
 */
package om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import om.api.OpenMind;
import om.db.Extent;
import om.db.PersistenceManagerFactory;
import om.model.Definition;
import om.model.Settings;

import org.junit.jupiter.api.Test;

/**
 * A repository format writes and reads back the whole repository: entities, links, definitions,
 * labels, rules and settings.
 */
abstract class RoundTrip {

   /**
    * Names both the TestBase directory and the class under om.db.impl.
    */
   abstract String format();

   @Test
   void repositoryComesBackWhole() throws Exception {
      File base = TestBase.setup(format(), "om.db.impl." + format());
      OpenMind.main(new String[] { "--import", "--in=" + new File(base, "inbox").getPath(), "--preserve" });
      OpenMind om = new OpenMind();
      om.openConnection();
      assertEquals(3, om.size());
      om.meta.enshureField("PERSON", "name", "length", "40");
      om.meta.enshureSource("PERSON", "knows", "max", "10");
      om.meta.enshureSink("livesIn", "CITY", "min", "1");
      // The times are set before the snapshot, so the commit has to write them for the reread
      // snapshot to match.
      Settings settings = (Settings) PersistenceManagerFactory.getInstance().getPersistent(Settings.class, null);
      settings.setStartTime("2026-12-01 10:00");
      settings.setEndTime("2026-12-02 11:00");
      List<String> before = snapshot(om);
      om.commit();
      om.shutdown();
      om.openConnection();
      assertEquals(before, snapshot(om));
      String all = before.toString();
      for (String part : new String[] { "{alice PERSON 'Alice Smith' [[name.text:Alice] , [age.number:42] ] sources:[[Bob Jones knows *], [Berlin livesIn *]] sinks:[]}",
            "PERSON fields [age, name] sources [knows, livesIn] sinks [knows]", "CITY fields [] sources [] sinks [livesIn]",
            "PERSON.name length=40", "knows max=10", "livesIn min=1", "labels [PERSON, CITY] [knows, livesIn]", "[name, age, PERSON.name] [text, place]",
            "starttime-string:2026-12-01 10:00" })
         assertTrue(all.contains(part), part + " missing in " + all);
   }

   /**
    * Collects items in extent order, then definitions in sorted order with their labels sorted,
    * then field rules, relation rules, the four label lists and the settings. The label lists are
    * not sorted, so their order must also survive the reload.
    */
   static List<String> snapshot(OpenMind om) throws Exception {
      List<String> s = new ArrayList<String>();
      Extent items = om.getItemExtent();
      while (items.next()) s.add(om.getEntity(items.current()).toString());
      for (String c : new TreeSet<String>(om.listDefinitions())) {
         Definition d = om.meta.getShapedDefinition(c);
         s.add(c + " fields " + new TreeSet<String>(d.getFieldLabels()) + " sources " + new TreeSet<String>(d.getLinkSourceLabels())
               + " sinks " + new TreeSet<String>(d.getLinkSinkLabels()));
         for (String f : d.getFieldLabels())
            for (String r : om.listFieldRules(c, f)) s.add(c + "." + f + " " + r + "=" + om.getFieldRuleValue(c, f, r));
      }
      for (String rel : om.listRelationLabels())
         for (String r : om.listRelationRules(rel)) s.add(rel + " " + r + "=" + om.getRelationRuleValue(rel, r));
      s.add("labels " + om.listObjectClasses() + " " + om.listRelationLabels() + " " + om.listAttributeNames() + " " + om.listContentTypes());
      s.add("settings " + PersistenceManagerFactory.getInstance().getPersistent(Settings.class, null));
      return s;
   }
}
