/*
 * Runs JdbUtl's helpers against a live MariaDB connection that is opened once for the class with
 * auto-commit off, so every change becomes visible only after an explicit commit. connect drops
 * any table planet first, so the create script starts with no table. scriptTablesAndFunctions
 * walks one table through creation, inserts, aggregates, update, result sets, emptying and drop,
 * in that order, because each step depends on the rows the previous one left. Script files are
 * written into the directory that TestBase.setup returns.
 */
package basics.utl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import basics.TestBase;
import basics.unexpected.Problem;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * JdbUtl against MariaDB. Connection settings: system properties or environment variables
 * JDBC_URL, JDBC_USER and JDBC_PASSWORD, by default the database basics_test on localhost.
 */
class JdbUtlTest {

   static Connection c;
   static File dir;

   /**
    * Looks up a system property first, then the environment variable made by upper-casing the name
    * and turning dots into underscores (jdbc.url becomes JDBC_URL), then falls back to dflt.
    */
   static String setting(String name, String dflt) {
      String env = System.getenv(name.toUpperCase().replace('.', '_'));
      return System.getProperty(name, env == null ? dflt : env);
   }

   @BeforeAll
   static void connect() throws Exception {
      dir = TestBase.setup();
      c = DriverManager.getConnection(setting("jdbc.url", "jdbc:mariadb://localhost:3306/basics_test"),
            setting("jdbc.user", "basics"), setting("jdbc.password", "basics"));
      // With auto-commit off, the inserts and emptyTable's delete count only after c.commit(),
      // which is why commits sit between the writes and the counts below.
      c.setAutoCommit(false);
      // Removes a planet table left by an earlier run; otherwise the create script would fail on
      // an existing table.
      JdbUtl.dropTable(c, "planet");
   }

   @AfterAll
   static void close() throws Exception {
      c.close();
   }

   /**
    * Writes the text into dir under that name, replacing a file of the same name.
    */
   static File script(String name, String text) throws Exception {
      File f = new File(dir, name);
      Files.writeString(f.toPath(), text);
      return f;
   }

   @Test
   void scriptTablesAndFunctions() throws Exception {
      JdbUtl.script(c, script("create.sql", "# the planets\n\ncreate table planet (id int primary key, name varchar(20), moons int)\n"));
      List<Statement> made = new ArrayList<Statement>();
      // A proxy around c records every Statement that any Connection method returns, so the loop
      // below can check that existsTable closed each statement it made.
      Connection watched = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (p, m, a) -> {
         Object r = m.invoke(c, a);
         if (r instanceof Statement) made.add((Statement) r);
         return r;
      });
      assertTrue(JdbUtl.existsTable(watched, "planet"));
      assertFalse(JdbUtl.existsTable(watched, "moon"));
      for (Statement s : made) assertTrue(s.isClosed(), "existsTable leaves its statement open");
      try (PreparedStatement insert = c.prepareStatement("insert into planet values (?, ?, ?)")) {
         Object[][] rows = { { 1, "Mercury", 0 }, { 2, "Earth", 1 }, { 3, "Mars", 2 } };
         for (Object[] row : rows) {
            for (int i = 0; i < 3; i++) insert.setObject(i + 1, row[i]);
            insert.executeUpdate();
         }
      }
      c.commit();
      // domFunction returns a double; -1 is the fallback, which is returned for a table that does
      // not exist.
      assertEquals(3.0, JdbUtl.domFunction(c, "planet", "count", "id", null, -1));
      // Only rows with moons < id count: Mercury 0<1, Earth 1<2 and Mars 2<3, so max(moons) is 2.
      assertEquals(2.0, JdbUtl.domFunction(c, "planet", "max", "moons", "moons < id", -1));
      assertEquals(-1.0, JdbUtl.domFunction(c, "nothere", "max", "id", null, -1));
      // executeUpdate returns the number of changed rows, here all 3; Mercury's moons goes from 0
      // to 1.
      assertEquals(3, JdbUtl.executeUpdate(c, "update planet set moons = moons + 1"));

      // last() needs a scrollable result set; ordered by id, the last row is Mars.
      ResultSet rs = JdbUtl.createReadOnlyResultSet(c, "select name, moons from planet order by id");
      assertTrue(rs.last());
      assertEquals("Mars", rs.getString(1));
      rs = JdbUtl.createResultSet(c, "select id, moons from planet order by id");
      assertTrue(rs.next());
      assertEquals(1, rs.getInt(2));
      // A query that fails yields null instead of throwing.
      assertNull(JdbUtl.createResultSet(c, "select nothing from nowhere"));

      assertTrue(JdbUtl.emptyTable(c, "planet"));
      c.commit();
      assertEquals(0.0, JdbUtl.domFunction(c, "planet", "count", "id", null, -1));
      assertTrue(JdbUtl.dropTable(c, "planet"));
      assertFalse(JdbUtl.existsTable(c, "planet"));
   }

   @Test
   void scriptFailureNamesTheStatement() throws Exception {
      // The first line is valid and the second is not, so the Problem message must quote the
      // failing statement.
      Problem p = assertThrows(Problem.class, () -> JdbUtl.script(c, script("bad.sql", "show tables\nthis is no sql\n")));
      assertTrue(p.getMessage().contains("statement: 'this is no sql'"), p.getMessage());
      // A script file that does not exist also ends in a Problem.
      assertThrows(Problem.class, () -> JdbUtl.script(c, new File(dir, "none.sql")));
   }
}
