/*
 * Exercises the OpenMind API on a flat-file repository that all tests share through the static om.
 * A problem handler collects every Throwable that OpenMind reports, and noProblems fails a test
 * after it runs if any were collected, so a test that expects a problem must clear the list
 * itself. reload commits, shuts down and reopens, so that later reads come from the file. Because
 * the repository is shared, tests compare counts with the count taken before their own changes.
 */
package om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import basics.unexpected.Failure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import om.api.OpenMind;
import om.api.objects.Entity;
import om.api.objects.Field;
import om.api.objects.NullEntity;
import om.api.objects.Source;
import om.db.Extent;
import om.db.Filter;
import om.db.MetaProvider;
import om.db.PersistenceManagerFactory;
import om.db.Sorter;
import om.db.Transaction;
import om.db.impl.FileTransaction;
import om.model.Item;
import om.model.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The OpenMind API on the flat file repository. */
class OpenMindTest {

   static OpenMind om;
   static List<Throwable> problems = new ArrayList<Throwable>();

   @BeforeAll
   static void setup() throws Exception {
      TestBase.setup("api", "om.db.impl.FileFlat");
      om = new OpenMind();
      // Registered before openConnection, so problems raised while opening also land in the list.
      om.registerProblemHandler(problems::add);
      om.openConnection();
   }

   @AfterEach
   void noProblems() {
      // The list is read and cleared before the assert, so a failure here does not carry problems
      // into the next test.
      String seen = problems.toString();
      problems.clear();
      assertEquals("[]", seen, "problems on good input");
   }

   /**
    * commit writes the repository, so the reopened connection reads back what the test saved.
    */
   static void reload() {
      om.commit();
      om.shutdown();
      om.openConnection();
   }

   /**
    * Fields come as label and value pairs: saved("PLANET", "Venus", "moons", "0") gives one text
    * field moons=0; an odd count runs past the array.
    */
   static Entity saved(String objectClass, String name, String... fields) {
      Entity e = om.createEntity(objectClass, "text", name);
      for (int i = 0; i < fields.length; i += 2) e.addField(om.createField(fields[i], "text", fields[i + 1]));
      assertTrue(om.save(e));
      return e;
   }

   @Test
   void entitiesAreSavedChangedAndReadBack() {
      Entity e = om.createEntity("BOOK", "text", "Dune");
      e.addField(om.createField("author", "text", "Herbert"));
      // A field without a value is not stored: the entity reads back with the author field only.
      e.addField(om.createField("year"));
      assertTrue(om.save(e));
      String id = e.getId();
      assertEquals("Dune", om.getEigenName(id));
      // An unknown id yields an empty string, not null.
      assertEquals("", om.getEigenName("no-such-id"));

      Entity read = om.getEntity(id);
      assertEquals("[[author.text:Herbert] ]", read.getFields().toString());
      // getFields copies only the list; its Field objects belong to the entity, so setValue here
      // changes what save writes.
      read.getFields().get(0).setValue("Frank Herbert");
      read.setEigenName("Dune I");
      assertTrue(om.save(read));
      reload();
      Entity again = om.getEntity(id);
      assertEquals("Dune I", again.getEigenName());
      assertEquals("[[author.text:Frank Herbert] ]", again.getFields().toString());

      // removeValue marks the field removed because the value matches; after save the entity has
      // no fields left.
      again.getFields().get(0).removeValue("Frank Herbert");
      assertTrue(om.save(again));
      assertTrue(om.getEntity(id).getFields().isEmpty());
   }

   @Test
   void linksKeepTheirEndsAndIds() {
      Entity ann = saved("PERSON", "Ann");
      Entity ben = saved("PERSON", "Ben");
      om.link(ann, "knows", ben);
      assertEquals("[[Ben knows *]]", ann.getLinkSources().toString());
      assertEquals("[[* knows Ann]]", ben.getLinkSinks().toString());
      String rid = ann.getLinkSources().get(0).getId();
      int relations = om.getRelationExtent().size();

      // Linking the same pair with the same label again, with or without its rid, adds no
      // relation. Each call still appends a source to ann, and the third one carries rid.
      om.link(ann, "knows", ben);
      om.link(ann, rid, "knows", ben);
      assertEquals(relations, om.getRelationExtent().size());
      assertEquals(rid, ann.getLinkSources().get(2).getId());
      // An unknown rid is not used: a new relation with a generated id is stored.
      om.link(ben, "no-such-rid", "knows", ann);
      assertEquals(relations + 1, om.getRelationExtent().size());
      assertNotEquals("no-such-rid", ben.getLinkSources().get(0).getId());

      reload();
      Entity a = om.getEntity(ann.getId());
      assertEquals("[[Ben knows *]]", a.getLinkSources().toString());
      assertEquals("[[* knows Ben]]", a.getLinkSinks().toString());
      Source s = a.getLinkSources().get(0);
      assertEquals(rid, s.getId());
      assertTrue(s.getRelatedEntity().getLinkSources().isEmpty(), "depth 1 stops at the related entity");
   }

   @Test
   void extentsFilterSortAndSize() {
      int size = om.size();
      saved("PLANET", "Venus", "moons", "0");
      saved("PLANET", "Earth", "moons", "1");
      saved("PLANET", "Mars", "moons", "2");
      assertEquals(size + 3, om.size());

      Extent planets = om.getItemExtent("PLANET");
      om.sort(planets, new Sorter((a, b) -> Sorter.stringNormalizedCompare(((Entity) a).getEigenName(), ((Entity) b).getEigenName())));
      assertEquals("Earth Mars Venus", names(planets));

      // Without a searchdepth the filter sees Items, here dropping names that start with V.
      om.filter(planets, new Filter() {
         public boolean match(Object o) { return !((Item) o).getEigenName().startsWith("V"); }
      });
      assertEquals("Earth Mars", names(planets));
      // searchdepth = 1 makes the filter see Entities with their fields; Earth, whose moons field
      // is 1, is dropped.
      om.filter(planets, new Filter() {
         { searchdepth = 1; }
         public boolean match(Object o) { return !((Entity) o).getFields().get(0).getValue().equals("1"); }
      });
      assertEquals("Mars", names(planets));

      // The extent for PLANET lists only the item of that class and not the classless one.
      Items items = new Items();
      items.addPK(new Item("classless"));
      items.addPK(new Item("p", "PLANET", "text", "Venus"));
      assertEquals("p", items.getExtent("PLANET").get(0));
   }

   /**
    * Removing the current element while walking forward still visits the next one, giving abc.
    * Walking backward and removing c and a leaves b at index 0. The steps limit stops the loop if
    * previous never returns false.
    */
   @Test
   void extentWalksVisitEachElementOnce() {
      Extent x = extent("a", "b", "c");
      StringBuilder seen = new StringBuilder();
      x.cursorToBegin();
      while (x.next()) {
         seen.append(x.current());
         if (x.current().equals("b")) x.remove();
      }
      assertEquals("abc", seen.toString());

      x = extent("a", "b", "c");
      seen.setLength(0);
      x.cursorToEnd();
      for (int steps = 0; steps < 9 && x.previous(); steps++) {
         seen.append(x.current());
         if (!x.current().equals("b")) x.remove();
      }
      assertEquals("cba", seen.toString());
      assertEquals("b", x.get(0));
   }

   private static Extent extent(String... ids) {
      Extent x = new Extent();
      for (String id : ids) x.add(id);
      return x;
   }

   private static String names(Extent x) {
      StringBuilder s = new StringBuilder();
      x.cursorToBegin();
      while (x.next()) s.append(om.getEigenName(x.current())).append(' ');
      return s.toString().trim();
   }

   @Test
   void listsOfLabelsNamesAndRules() {
      Entity car = saved("CAR", "Beetle", "color", "blue");
      Entity town = saved("TOWN", "Wolfsburg");
      om.link(car, "builtIn", town);
      om.link(town, "near", car);
      // Declares a field rule palette=rgb for CAR.color and a relation rule card=1 for builtIn,
      // then an attribute rule unit=name for color through a separate MetaProvider.
      om.meta.enshureField("CAR", "color", "palette", "rgb");
      om.meta.enshureSource("CAR", "builtIn", "card", "1");
      new MetaProvider(om).declareRule(3, "color", "unit", "name");

      assertTrue(om.listDefinitions().containsAll(Arrays.asList("CAR", "TOWN")));
      assertEquals(Arrays.asList("color"), om.listFieldNames("CAR"));
      assertEquals(Arrays.asList("builtIn"), om.listSourceNames("CAR"));
      assertEquals(Arrays.asList("builtIn"), om.listSinkNames("TOWN"));
      assertTrue(om.listObjectClasses().containsAll(Arrays.asList("CAR", "TOWN")));
      assertTrue(om.listContentTypes().contains("text"));
      assertTrue(om.listAttributeNames().contains("color"));
      assertTrue(om.listRelationLabels().contains("builtIn"));
      assertEquals(Arrays.asList("palette"), om.listFieldRules("CAR", "color"));
      assertEquals("rgb", om.getFieldRuleValue("CAR", "color", "palette"));
      assertEquals(Arrays.asList("unit"), om.listAttributeRules("color"));
      assertEquals("unit=name", om.listAttributeRuleEntries("color").get(0).toString());
      assertEquals(Arrays.asList("card"), om.listRelationRules("builtIn"));
      assertEquals("1", om.getRelationRuleValue("builtIn", "card"));

      // A trailing * matches any ending and a null argument does not narrow the search; with NONE
      // the label pattern b* and the sink class TOWN still find builtIn.
      assertEquals(Arrays.asList("builtIn"), om.listMatchingRelationLabels(null, "built*", null));
      assertEquals(Arrays.asList("builtIn"), om.listMatchingRelationLabels("CAR", null, null));
      assertEquals(Arrays.asList("builtIn"), om.listMatchingRelationLabels("NONE", "b*", "TOWN"));
   }

   @Test
   void templatesShapeAndUndefine() {
      om.meta.enshureField("SHIP", "flag", "required", "yes");
      om.meta.enshureSource("SHIP", "sailsTo", "card", "n");
      om.meta.enshureSink("owns", "SHIP", "card", "1");
      // shape fills a new entity with one field, source and sink for each declaration made through
      // enshure, each carrying its rules.
      Entity ship = om.shape(om.createEntity("SHIP"));
      assertEquals("flag", ship.getFields().get(0).getLabel());
      assertEquals("sailsTo", ship.getLinkSources().get(0).getRelationLabel());
      assertEquals(Map.of("card", "n"), ship.getLinkSources().get(0).getRules());
      assertEquals(Map.of("card", "1"), ship.getLinkSinks().get(0).getRules());
      assertEquals("yes", om.getFieldRuleValue("SHIP", "flag", "required"));

      assertTrue(om.meta.undefineField("SHIP", "flag"));
      assertFalse(om.meta.isdefField("SHIP", "flag"));
      assertTrue(om.meta.undefineSource("SHIP", "sailsTo"));
      assertFalse(om.meta.isdefSource("SHIP", "sailsTo"));
      assertTrue(om.meta.undefineSink("SHIP", "owns"));
      // isdefSink takes the relation label first and the class second, as enshureSink does.
      assertFalse(om.meta.isdefSink("owns", "SHIP"));
      Entity bare = om.shape(om.createEntity("SHIP"));
      assertTrue(bare.getFields().isEmpty() && bare.getLinkSources().isEmpty() && bare.getLinkSinks().isEmpty());
   }

   @Test
   void failuresReachTheProblemHandler() {
      problems.clear();
      // A null id returns the NullEntity singleton and reports a problem to the handler instead of
      // throwing; the list is cleared afterwards so noProblems passes.
      assertSame(NullEntity.instance(), om.getEntity(null));
      assertFalse(problems.isEmpty());
      problems.clear();
   }

   @Test
   void rollbackOnlyReadsTheRepositoryBack() {
      // kept is committed before begin, so reading the file back keeps it and loses only the
      // entity saved afterwards.
      Entity kept = saved("NOTE", "kept");
      om.commit();
      // The factory's transaction is compared with FileTransaction's status constants below.
      Transaction t = PersistenceManagerFactory.getInstance().getTransaction();
      t.begin();
      Entity dropped = saved("NOTE", "dropped");
      t.setRollbackOnly();
      assertEquals(FileTransaction.STATUS_ROLLBACK_ONLY, t.getStatus());
      assertThrows(Failure.class, t::commit);
      assertEquals(FileTransaction.STATUS_NONE, t.getStatus());
      assertEquals("kept", om.getEigenName(kept.getId()));
      assertEquals("", om.getEigenName(dropped.getId()));
   }
}
