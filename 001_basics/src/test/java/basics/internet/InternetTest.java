package basics.internet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import basics.unexpected.Problem;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

/** Email against an SMTP listener on port 25, WGet and RobotRules against local HTTP servers. */
class InternetTest {

   /** serves the given pages on a free loopback port; other paths get 404 */
   static HttpServer serve(String... pathsAndPages) throws Exception {
      HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
      server.createContext("/", exchange -> {
         byte[] body = null;
         for (int i = 0; i < pathsAndPages.length; i += 2)
            if (pathsAndPages[i].equals(exchange.getRequestURI().getPath())) body = pathsAndPages[i + 1].getBytes(StandardCharsets.UTF_8);
         exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
         if (body != null) exchange.getResponseBody().write(body);
         exchange.close();
      });
      server.start();
      return server;
   }

   static String base(HttpServer server) {
      return "http://localhost:" + server.getAddress().getPort();
   }

   /** answers one session: 250 to each command, 354 to DATA, 550 to the command that starts with reject; keeps the lines up to QUIT */
   static Future<List<String>> smtpSession(ServerSocket smtp, String reject) {
      return Executors.newSingleThreadExecutor().submit(() -> {
         List<String> lines = new ArrayList<String>();
         try (Socket s = smtp.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
               PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            out.println("220-localhost");
            out.println("220 ready");
            boolean data = false;
            for (String line; (line = in.readLine()) != null && !line.equals("QUIT");) {
               lines.add(line);
               if (data) {
                  if (line.equals(".")) { data = false; out.println("250 queued"); }
               } else if (line.equals("DATA")) { data = true; out.println("354 go on"); }
               else out.println(line.startsWith(reject) ? "550 no" : "250 ok");
            }
         }
         return lines;
      });
   }

   @Test
   void emailIsDeliveredToTheSmtpListener() throws Exception {
      Email mail = new Email("localhost", "me@example.org");
      assertThrows(Problem.class, mail::send);

      try (ServerSocket smtp = new ServerSocket(25)) {
         Future<List<String>> received = smtpSession(smtp, "none");
         Email.main(new String[] { "localhost", "me@example.org", "you@example.org", "Hello\nRCPT TO: evil", "Body text\n.\nstill body" });
         String sent = String.join("\n", received.get());
         for (String part : new String[] { "HELO localhost", "MAIL FROM: me@example.org", "RCPT TO: you@example.org\nDATA",
               "SUBJECT: HelloRCPT TO: evil", "Body text\n..\nstill body\n\n.\n" })
            assertTrue(sent.contains(part), part + " missing in " + sent);

         received = smtpSession(smtp, "RCPT");
         mail.setMailTo("nobody@example.org");
         assertThrows(Problem.class, mail::send);
         assertFalse(received.get().contains("DATA"));
      }
   }

   @Test
   void wgetReadsPagesAndReportsMissingOnes() throws Exception {
      HttpServer server = serve("/page.txt", "one\ntwo\n");
      try {
         WGet get = new WGet();
         assertEquals("one\ntwo\n", get.readUrl(base(server) + "/page.txt", true));
         assertEquals("onetwo", get.readUrl(base(server) + "/page.txt", false));
         assertThrows(Problem.class, () -> get.readUrl(base(server) + "/missing.txt", true));
         assertThrows(Problem.class, () -> get.readUrl("no url", true));

         PrintStream stdout = System.out;
         ByteArrayOutputStream printed = new ByteArrayOutputStream();
         System.setOut(new PrintStream(printed, true));
         try {
            WGet.main(new String[] { base(server) + "/page.txt" });
         } finally {
            System.setOut(stdout);
         }
         assertEquals("one\ntwo\n\n", printed.toString());
      } finally {
         server.stop(0);
      }
   }

   @Test
   void robotRulesDecideByFolderAndFile() throws Exception {
      HttpServer rules = serve("/robots.txt", "User-agent: *\n# comment\nDisallow: /private/\nDisallow: /secret.html\nDisallow: /closed/\nAllow: /closed/\n");
      HttpServer all = serve("/robots.txt", "User-agent: *\nDisallow: /\n");
      HttpServer none = serve();
      try {
         URL url = new URL(base(rules) + "/index.html");
         assertFalse(RobotRules.allow(url, "/private/a.html"));
         assertFalse(RobotRules.allow(url, "/secret.html"));
         assertTrue(RobotRules.allow(url, "/public/a.html"));
         assertTrue(RobotRules.allow(url, "/closed/a.html"));
         assertFalse(RobotRules.allow(new URL(base(all) + "/"), "/a.html"));
         assertTrue(RobotRules.allow(new URL(base(none) + "/"), "/private/a.html"));
      } finally {
         rules.stop(0);
         all.stop(0);
         none.stop(0);
      }
   }
}
