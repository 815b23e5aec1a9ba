<%@ page contentType="text/html; charset=UTF-8"
    import="basics.application.user.User, om.api.objects.Entity, om.db.Extent, om.web.Fassade" %>
<%
   String name = request.getParameter("name");
   if (name != null) Fassade.tryLogin(session, name, request.getParameter("pwd"));
   User user = Fassade.getUserFromSession(request);
   String objectClass = request.getParameter(Fassade.OBJECTCLASS);
   if (objectClass != null) Fassade.setExtent(pageContext, objectClass);
   String eid = request.getParameter(Fassade.ENTITY_ID);
   if (eid != null) Fassade.setSessionValue(pageContext, Fassade.ENTITY_ID, eid);
   eid = Fassade.getCurrentEntityId(pageContext);
%>
<html>
<head><title>OpenMind</title></head>
<body>
<p>User: <%= user.getId() %> (<%= user.getRole() %>)</p>
<form method="post" action="index.jsp">
  Name <input name="name"> Password <input type="password" name="pwd"> <input type="submit" value="Login">
</form>
<h2>Classes</h2>
<ul>
<% for (String c : Fassade.getDefinedClasses(pageContext)) if (c.length() > 0) { %>
  <li><a href="index.jsp?<%= Fassade.OBJECTCLASS %>=<%= c %>"><%= c %></a></li>
<% } %>
</ul>
<% Extent extent = Fassade.getExtent(pageContext);
   if (extent != null) { %>
<h2>Entities</h2>
<ul>
<%    extent.cursorToBegin();
      while (extent.next()) { String id = extent.current(); %>
  <li><a href="index.jsp?<%= Fassade.ENTITY_ID %>=<%= id %>"><%= Fassade.getEigenValue(pageContext, id) %></a></li>
<%    } %>
</ul>
<% }
   Entity entity = eid.length() > 0 ? Fassade.getEntity(pageContext, eid) : null;
   if (entity != null) { %>
<h2>Entity</h2>
<pre><%= entity %></pre>
<% } %>
</body>
</html>
