/*
 * Tests the web helpers without a servlet container, using Mockito mocks for the context and
 * session that are backed by plain maps, so attributes can be set and read back. start imports the
 * inbox once and runs StartupListener, which must leave a Fassade under Fassade.FASSADE.
 * newSession gives each test a fresh, empty session that both request and page return, so a login
 * never carries over to the next test.
 */
package om.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import basics.application.user.AppUser;
import basics.application.user.User;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import om.TestBase;
import om.api.OpenMind;
import om.db.Extent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Fassade as the container and the pages use it, with mocked servlet objects. */
class WebTest {

   static ServletContext context;
   HttpSession session;
   HttpServletRequest request;
   PageContext page;

   @BeforeAll
   static void start() throws Exception {
      File base = TestBase.setup("web", "om.db.impl.FileFlat");
      OpenMind.main(new String[] { "--import", "--in=" + new File(base, "inbox").getPath(), "--preserve" });
      Map<String, Object> attributes = new HashMap<String, Object>();
      context = mock(ServletContext.class);
      // Without this map, the mock would return null for every attribute and the Fassade stored by
      // the listener could not be found.
      doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(context).setAttribute(anyString(), any());
      when(context.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
      new StartupListener().contextInitialized(new ServletContextEvent(context));
      assertTrue(context.getAttribute(Fassade.FASSADE) instanceof Fassade);
   }

   @BeforeEach
   void newSession() {
      Map<String, Object> attributes = new HashMap<String, Object>();
      session = mock(HttpSession.class);
      doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
      when(session.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
      // The session hands back the shared context, so session-based lookups reach the Fassade
      // stored in start.
      when(session.getServletContext()).thenReturn(context);
      request = mock(HttpServletRequest.class);
      when(request.getSession()).thenReturn(session);
      page = mock(PageContext.class);
      when(page.getSession()).thenReturn(session);
      when(page.getRequest()).thenReturn(request);
      when(page.getServletContext()).thenReturn(context);
   }

   /**
    * Builds a user that has only a role, for the role checks in accessRules.
    */
   static User user(String role) {
      User u = new AppUser();
      u.setRole(role);
      return u;
   }

   @Test
   void loginKeepsTheUserOrLeavesAGuest() {
      // A wrong password yields null and stores no user. getUserFromSession then returns a GUEST
      // user, not null.
      assertNull(Fassade.tryLogin(session, "admin", "wrong"));
      assertEquals("GUEST", Fassade.getUserFromSession(request).getRole());
      assertTrue(Fassade.accessDenied(page, "ADMIN"));
      User admin = Fassade.tryLogin(session, "admin", "admin");
      assertEquals("ADMIN", admin.getRole());
      // Login stores the user in the session the request returns, so the same object comes back.
      assertEquals(admin, Fassade.getUserFromSession(request));
      assertFalse(Fassade.accessDenied(page, "ADMIN"));
   }

   @Test
   void accessRules() {
      User guest = AccessManager.createGuestUser(), member = user("USER"), admin = user("ADMIN");
      // A null user is denied even for the GUEST role.
      assertTrue(AccessManager.accessDenied(null, "GUEST"));
      assertTrue(AccessManager.accessDenied(guest, "USER"));
      assertFalse(AccessManager.accessDenied(member, "USER"));
      // Each triple is read, write, define. The test expects a USER to write only and an ADMIN to
      // have all three.
      assertEquals("false false false", AccessManager.mayRead(guest) + " " + AccessManager.mayWrite(guest) + " " + AccessManager.mayDefine(guest));
      assertEquals("false true false", AccessManager.mayRead(member) + " " + AccessManager.mayWrite(member) + " " + AccessManager.mayDefine(member));
      assertEquals("true true true", AccessManager.mayRead(admin) + " " + AccessManager.mayWrite(admin) + " " + AccessManager.mayDefine(admin));
   }

   @Test
   void adminReadsClassesExtentsAndEntities() {
      // Before login, the class list holds only the empty entry, and the extent and entity lookups
      // give null or an empty string.
      assertEquals(Arrays.asList(""), Fassade.getDefinedClasses(page));
      assertNull(Fassade.setExtent(page, "PERSON"));
      assertNull(Fassade.getEntity(page, "alice"));
      assertEquals("", Fassade.getEigenValue(page, "alice"));

      Fassade.tryLogin(session, "admin", "admin");
      // After admin login, the empty entry comes first, then PERSON and CITY. An empty class name
      // selects all three entities: two persons plus berlin.
      assertEquals(Arrays.asList("", "PERSON", "CITY"), Fassade.getDefinedClasses(page));
      Extent persons = Fassade.setExtent(page, "PERSON");
      assertEquals(2, persons.size());
      // setExtent also remembers its extent, so getExtent returns the same object.
      assertEquals(persons, Fassade.getExtent(page));
      assertEquals(3, Fassade.setExtent(page, "").size());
      assertEquals("Alice Smith", Fassade.getEntity(page, "alice").getEigenName());
      assertEquals("Bob Jones", Fassade.getEigenValue(page, "bob"));
   }

   @Test
   void sessionValuesAndRequestCopy() {
      // The page, session and request overloads all reach one attribute map, because each mock
      // returns the same session.
      Fassade.setSessionValue(page, Fassade.ENTITY_ID, "alice");
      assertEquals("alice", Fassade.getCurrentEntityId(page));
      Fassade.setSessionValue(session, "a", "1");
      assertEquals("1", Fassade.getSessionValue(request, "a", "x"));
      // The given default "x" comes back for a key that was never set.
      assertEquals("x", Fassade.getSessionValue(session, "b", "x"));

      when(request.getParameterNames()).thenReturn(Collections.enumeration(Arrays.asList("search", "objcls")));
      when(request.getParameter("search")).thenReturn("Ali*");
      when(request.getParameter("objcls")).thenReturn("PERSON");
      // An anonymous Action reaches copyRequestToSession. The response is null because this
      // process ignores it.
      new Action() {
         public boolean process(HttpServletRequest req, HttpServletResponse res) {
            copyRequestToSession(req);
            return true;
         }
      }.process(request, null);
      // The copied parameters are read back through the Fassade.SEARCH and Fassade.OBJECTCLASS
      // keys.
      assertEquals("Ali*", Fassade.getSessionValue(session, Fassade.SEARCH, ""));
      assertEquals("PERSON", Fassade.getSessionValue(page, Fassade.OBJECTCLASS, ""));
   }
}
