/*
 * Serves JSP tag code with static helpers that read and write HTTP session values, resolve the
 * current user and reach the OpenMind instance through a Fassade object kept in the servlet
 * context under FASSADE. The read helpers fetch that object with getFassade, take the user from
 * the session, and query OpenMind only when AccessManager.mayRead accepts that user. Login checks
 * credentials against one static AccessManager shared by every instance and stores the resulting
 * user in the session under USER.
 */
package om.web;

import basics.application.user.User;
import basics.encoding.UTF8Utl;
import basics.unexpected.Failure;
import basics.utl.Empty;
import basics.utl.SysUtl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import om.api.OpenMind;
import om.api.objects.Entity;
import om.db.Extent;

/**
 * 
 * A GUI utility class for tag lib classes, holds the
 * reference to the OpenMind object. The Fassade itself is
 * kept as an attribute in the servlet context.
 * 
 */
public class Fassade {

   /**
    * Static, so every Fassade instance fills and reads this same principal list.
    */
   private static final AccessManager accessManager = new AccessManager();
   
   private OpenMind openmind = null;

   /** keys of values stored in session*/
   public final static String USER = "_user_";
   public final static String EXTENT = "_extent";
   public final static String OBJECTCLASS = "objcls";
   public final static String SEARCH = "search";
   public final static String ENTITY_ID = "eid";

   /** stored in servlet context*/
   public final static String FASSADE = "_webfassade_";

   
   public static Extent getExtent(PageContext ctx){
      HttpSession session = ctx.getSession();
      // Returns null when no extent has been stored yet in this session.
      return (Extent)session.getAttribute(EXTENT);
   }
   
   
   public static String getCurrentEntityId(PageContext pc) {
      return getSessionValue(pc, ENTITY_ID, "");
   }
   
   
   public static List<String> getDefinedClasses(PageContext ctx) {
      Fassade c = getFassade(ctx.getServletContext());
      // A missing Fassade in the servlet context is reported as a Failure instead of a null
      // dereference.
      if (c == null){
         throw new Failure("OMC is null!");
      }
      List<String> types = new ArrayList<String>();
      // The list always starts with an empty entry, so a user without read access gets a list
      // holding only that entry.
      types.add("");
      User user = getUserFromSession((HttpServletRequest) ctx.getRequest());
      boolean mayRead = AccessManager.mayRead(user);
      if (mayRead) {
         Iterator<String> I = c.openmind.listDefinitions().iterator();
         while (I.hasNext()) {
            String contentType = I.next();
            types.add(contentType);
         }
      }
      return types;
   }

   
   
   /**
    * Stores the extent of required objects (e.g. for paging) in session.
    * 
    * @param ctx
    * @param type
    * @return the stored extent
    */
   public static Extent setExtent(PageContext ctx, String type) {
      HttpSession session = ctx.getSession();
      Extent x = (Extent) session.getAttribute(EXTENT);
      Fassade c = getFassade(ctx.getServletContext());
      User user = getUserFromSession((HttpServletRequest) ctx.getRequest());
      boolean mayRead = AccessManager.mayRead(user);
      // Without read access the session extent is left as it was, and that earlier value (possibly
      // null) is returned.
      if (mayRead) {
         // An empty type selects all items, any other value only the items of that content type.
         x = Empty.is(type) ? 
                  c.openmind.getItemExtent()
                : c.openmind.getItemExtent(type);
         session.setAttribute(EXTENT, x);
         SysUtl.trace("% elements in extent(%) in session", x.size(), type);
      }
      return x;
   }
   

   public static Entity getEntity(PageContext ctx, String id){
      Fassade c = getFassade(ctx.getServletContext());
      User user = getUserFromSession((HttpServletRequest) ctx.getRequest());
      boolean mayRead = AccessManager.mayRead(user);
      // Users without read access get null in place of the entity.
      return mayRead ? c.openmind.getEntity(id) : null;
   }
   
   
   public static String getEigenValue(PageContext ctx, String id){
      Fassade c = getFassade(ctx.getServletContext());
      User user = getUserFromSession((HttpServletRequest) ctx.getRequest());
      boolean mayRead = AccessManager.mayRead(user);
      return mayRead ? 
                  UTF8Utl.normalize(c.openmind.getEigenName(id))
                : "";
   }

   
   public static User tryLogin(HttpSession session, String name, String pwd) {
      // The returned Fassade is not used; the credentials are checked against the static
      // accessManager.
      getFassade(session.getServletContext());
      User user = AccessManager.tryLogin(accessManager, name, pwd);
      if (user != null) {
         session.setAttribute(USER, user);
      }
      return user;
   }

   
   /**
    * Uses the user stored in session to check access permission
    * @param role
    * @return true if denied, false if granted
    */
   public static boolean accessDenied(PageContext ctx, String role){
      User u = getUserFromSession((HttpServletRequest) ctx.getRequest());
      return AccessManager.accessDenied(u, role);
   }
   
   
   public static User getUserFromSession(HttpServletRequest request){
      User u = (User)request.getSession().getAttribute(USER);
      // Falls back to a new guest user, so callers never receive null from here.
      u = u == null ? AccessManager.createGuestUser() : u;
      return u;
   }
  
   
   public static String getSessionValue(PageContext pc, String variable, String defaultValue){
      HttpSession session = pc.getSession();
      Object object = session.getAttribute(variable);      
      // A stored attribute that is not a String fails this cast with a ClassCastException.
      String v = object == null ? defaultValue : (String)object;
      SysUtl.trace("var % = %", variable, v );
      return v;
   }

   
   public static String getSessionValue(HttpSession session, String variable, String defaultValue){
      Object object = session.getAttribute(variable);      
      return object == null ? defaultValue : (String)object;
   }

   
   public static String getSessionValue(HttpServletRequest request , String variable, String defaultValue){
      Object object = request.getSession().getAttribute(variable);
      return object == null ? defaultValue : (String)object;
   }


   public static void setSessionValue(HttpSession session, String variable, String value){
      session.setAttribute(variable, value);   
   }   
   
   public static void setSessionValue(HttpServletRequest request , String variable, String value){
      HttpSession session = request.getSession();
      session.setAttribute(variable, value);
   }   
   
   
   public static void setSessionValue(PageContext pc, String variable, String value){
      HttpSession session = pc.getSession();
      session.setAttribute(variable, value);
   }
   
   


   
   /**
    * Returns the Fassade stored in the servlet context.
    * @return
    */
   private synchronized static Fassade getFassade(ServletContext ctx) {
      // Returns null when no Fassade has been stored under FASSADE.
      return (Fassade) ctx.getAttribute(FASSADE);
   }


   private Fassade() {
      // Each construction reads the user list again into the shared static accessManager.
      accessManager.readUserList();
   }
   


   Fassade(OpenMind openMind) {
      // Runs the private constructor first so the user list is read before openmind is set.
      this();
      this.openmind = openMind;
   }
      

   OpenMind openMind() {
      return this.openmind;
   }
   
   
   void setOpenmind(OpenMind openmind){
      this.openmind = openmind;
   }
   

}
