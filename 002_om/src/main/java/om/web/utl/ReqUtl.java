/*
 * Gives access to request parameters through the servlet API.
 */
package om.web.utl;

import java.util.Collections;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Request parameter helpers.
 */
public class ReqUtl {

   /**
    * Collections.list copies the names into a list, so the iterator does not depend on the
    * enumeration afterwards.
    */
   public static Iterator<String> getRequestParameterNamesIterator(HttpServletRequest request) {
      return Collections.list(request.getParameterNames()).iterator();
   }

   /**
    * Null for a missing parameter; the first value when there are several.
    */
   public static String getRequestParameterValue(HttpServletRequest request, String name) {
      return request.getParameter(name);
   }
}
