/*
 * Builds a fresh base directory under target for a named test and returns it. The directory gets
 * the copied properties and principals, a binding line that names the repository class, and an
 * inbox of three item files plus a relations file. Its path then goes to Binder.setup. run starts
 * a second JVM that sees the same directory, so setup must come first.
 */
package om;

import basics.application.Binder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * A Binder base dir under target/ with the shipped lib/pm.properties and principals.txt, the
 * given repository format bound, and an inbox of item files.
 */
public class TestBase {

   /**
    * The relative paths lib/pm.properties and principals.txt resolve against the working
    * directory, and Files.copy throws if either is missing. Reusing a name overwrites these files
    * but keeps any others in the directory.
    */
   public static File setup(String name, String pmClass) throws IOException {
      File base = new File("target", name);
      File lib = new File(base, "lib");
      lib.mkdirs();
      // For example, pmClass om.db.impl.FileFlat gives the single line "bind om.db.impl.FileFlat".
      Files.writeString(new File(lib, "binding.properties").toPath(), "bind " + pmClass + "\n");
      Files.copy(new File("lib/pm.properties").toPath(), new File(lib, "pm.properties").toPath(), StandardCopyOption.REPLACE_EXISTING);
      Files.copy(new File("principals.txt").toPath(), new File(base, "principals.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
      // Removing openmind.txt keeps state from an earlier run under the same name out of the test.
      // delete only returns false when the file is absent.
      new File(base, "openmind.txt").delete();
      File inbox = new File(base, "inbox");
      inbox.mkdirs();
      write(inbox, "alice.txt", ".c:PERSON\n.a:name:Alice\n.a:age:number:42\nAlice Smith\n");
      write(inbox, "bob.txt", ".c:PERSON\n.a:name:Bob\nBob Jones\n");
      write(inbox, "berlin.txt", ".c:CITY\n.t:place\nBerlin\n");
      // The ghost in the third line has no item file in the inbox.
      write(inbox, "_RELATIONS.txt", "alice:knows:bob\nalice:livesIn:berlin:r1\nghost:knows:alice\n");
      Binder.setup(base.getPath());
      return base;
   }

   private static void write(File dir, String name, String text) throws IOException {
      Files.writeString(new File(dir, name).toPath(), text);
   }

   /** runs a program of this module in a new JVM with the base dir */
   public static int run(File base, String... args) throws Exception {
      // The classpath holds the compiled classes of this module and of the sibling 001_basics
      // module, so both must be built before run.
      String cp = new File("target/classes").getAbsolutePath() + File.pathSeparator
            + new File("../001_basics/target/classes").getAbsolutePath();
      // The child uses the java binary of the running JRE. The args follow the -D option directly,
      // so they must begin with the main class name.
      List<String> cmd = new ArrayList<String>(List.of(
            System.getProperty("java.home") + "/bin/java", "-cp", cp, "-Dbasedir=" + base.getAbsolutePath()));
      cmd.addAll(List.of(args));
      // inheritIO sends the child's output to the test console, and waitFor blocks until the child
      // ends and returns its exit code.
      return new ProcessBuilder(cmd).inheritIO().start().waitFor();
   }
}
