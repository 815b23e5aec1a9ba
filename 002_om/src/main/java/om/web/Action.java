/*
 * Base class for servlet actions: subclasses implement process and may copy request parameters
 * into the HTTP session, where the all-parameters and array overloads each pass every key to the
 * single-key overload.
 */
package om.web;

import basics.utl.SysUtl;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import om.web.utl.ReqUtl;

/**
 * Superclass for all servlet action classes. Provides some common helper method.
 */
public abstract class Action {


   protected void copyRequestToSession (HttpServletRequest request) {
      Iterator<String> iter = ReqUtl.getRequestParameterNamesIterator(request);
      // A null iterator or a null key array copies nothing.
      if (iter != null) {        
         while (iter.hasNext()) {
            copyRequestToSession(request, iter.next());
         }
      }
   }     
   
   
   protected void copyRequestToSession (HttpServletRequest request, String[] keys) {
      if (keys != null) {
         for (String key : keys) {
            copyRequestToSession(request, key);                        
         }
      }
   }     
   
   
   protected void copyRequestToSession (HttpServletRequest request, String key) {
      String val = ReqUtl.getRequestParameterValue(request, key);      
      SysUtl.trace("Setting Session Var (%, %)", key, val);
      // The value is stored as ReqUtl returns it, so a key that is absent from the request still
      // gets a session entry.
      Fassade.setSessionValue(request, key, val);
   }
   
   
   public abstract boolean process(HttpServletRequest request, HttpServletResponse response);
   
   
}
