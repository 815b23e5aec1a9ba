package om.web;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import om.api.OpenMind;

/**
 * Started by the container with the web app: opens the repository and puts the Fassade into the
 * servlet context; closes the repository on shutdown.
 */
public class StartupListener implements ServletContextListener {

   public void contextInitialized(ServletContextEvent event) {
      OpenMind openMind = new OpenMind();
      openMind.openConnection();
      event.getServletContext().setAttribute(Fassade.FASSADE, new Fassade(openMind));
   }

   public void contextDestroyed(ServletContextEvent event) {
      Fassade fassade = (Fassade) event.getServletContext().getAttribute(Fassade.FASSADE);
      if (fassade != null) fassade.openMind().shutdown();
   }
}
