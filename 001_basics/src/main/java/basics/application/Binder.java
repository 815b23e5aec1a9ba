/*
 * Keeps one lazily built, process-wide registry that turns either a name or a requested supertype
 * into a new instance of a bound class. The static setup methods record the base and config
 * directories, but only until the first other static call runs instance(). That call builds the
 * registry through initBinder and freezes those values. initBinder resolves the folders, then
 * reads binding.properties: a line "bind X" appends class X to the ordered auto-bound list, and
 * any other "name X" line maps the name to class X. register adds the same kinds of entries at
 * runtime, and createNew and createNewFailSilently instantiate from these two collections through
 * the no-argument constructor.
 */
package basics.application;

import basics.filesystem.file.LineReader;
import basics.testing.Test;
import basics.unexpected.Failure;
import basics.utl.SysUtl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

// A Binder provides a simple service for
// binding a name to an implementation class, and for binding classes that can be
// looked up by any of their super classes or interfaces.
//
// Bindings are read from binding.properties in the config folder or registered at runtime.
//
// Drawbacks:
// - It does not prevent multiple bindings for the same interface; createNew(Class) uses the first matching bound class.
// - No check for cyclic dependencies is done.
public class Binder
{
    /**
     * Set by setup or, when still null, filled in by initBinder from system properties or
     * defaults; static because setup runs before any instance exists.
     */
    private static String basedirString=null;      // base directory for configuration files
    private static String libdirString=null;      // folder (relative to basedir) holding binding.properties and other config files
    /**
     * Per-instance copies fixed when initBinder builds the binder; configfolder is libdir resolved
     * under basedir, and every config file is looked up there.
     */
    private File basedir=null;
    private String libdir=null;
    private File configfolder=null;
    private static Binder instance=null;

    public static final String BINDINGS = "binding.properties";

    /**
     * Auto-bound classes in registration order; createNew(Class) returns an instance of the first
     * entry assignable to the requested type, so this order decides which implementation wins.
     */
    private List<Class<?>>        autoboundclasses = Collections.synchronizedList(new ArrayList<Class<?>>());
    /**
     * One class per name; registering a name again replaces its class.
     */
    private Map<String, Class<?>> namedclasses     = new HashMap<String, Class<?>>();


    private Binder()
    {
       SysUtl.trace("Creating binder, basedirString %",basedirString==null?"NULL":basedirString);
    }


    public static synchronized String setup(String dir)
    {
       return setup(dir,null);
    }

    /**
     * Has effect only before the binder exists: afterwards both arguments are ignored and the
     * current base directory is returned. A null libsDir keeps any lib directory set earlier.
     */
    public static synchronized String setup(String baseDir, String libsDir)
    {
       if(instance!=null)return basedirString;
       basedirString=baseDir;
       if(libsDir!=null)libdirString=libsDir;
       return basedirString;
    }


    private static synchronized Binder instance()
    {
        // A failing initBinder throws before instance is assigned, so the next call attempts the
        // whole setup again.
        if(instance==null){
            instance=initBinder();
        }
        return instance;
    }


    private static Binder initBinder()
    {
      // Get basedir
       Binder binder = new Binder();
       // Base directory priority: the value from setup, then the basedir system property, then ./
       // as the current folder.
       if(basedirString==null){
          basedirString = System.getProperty("basedir",null);
          if(basedirString==null){
             basedirString="./";
             SysUtl.trace("Basedir was not set, using current folder: %",basedirString);
          }else{
             SysUtl.trace("Got basedir from System Properties: %",basedirString);
          }
       }
       binder.basedir = new File(basedirString);
       SysUtl.trace("Absolute path to basedir is: % ",binder.basedir.getAbsolutePath() );

      // Get libdir
       if(libdirString==null){
          libdirString = System.getProperty("libdir",null);
          if(libdirString==null){
             // The leading slash does not make this absolute here: File(parent, child) at the
             // config-folder step resolves it under basedir, so the default config folder is
             // basedir/lib.
             libdirString="/lib/";
             SysUtl.trace("Libdir was not set, using default folder: %",libdirString);
          }else{
             SysUtl.trace("Got libdir from System Properties: %",libdirString);
          }
       }
       binder.libdir = libdirString;

       // Both folders must exist and be readable; otherwise a Failure is thrown and no binder is
       // kept.
       if(binder.basedir.exists() && binder.basedir.canRead())
       {
          binder.configfolder = new File(binder.basedir, binder.libdir);
          if(binder.configfolder.exists() && binder.configfolder.canRead())
          {
             SysUtl.trace("basedir:  "+binder.basedir.getAbsolutePath());
             SysUtl.trace("configs: "+binder.configfolder.getAbsolutePath());
          }else{
             throw new Failure("Invalid config folder: %",binder.configfolder.getAbsolutePath());
          }
       }else{
         throw new Failure("Invalid basedir: %",binder.basedir.getAbsolutePath());
       }

       File bindings = new File(binder.configfolder, BINDINGS);
       if (bindings.exists() && bindings.canRead())
       {
          SysUtl.trace("Reading bindings from "+bindings.getAbsolutePath());
          int count = 0;
          String[] def;
          LineReader r = new LineReader(bindings);
          if(r.open()){
             while(r.hasLine()){
                String line = r.nextLineTrimNotNull();
                if(line.length()>0 && !line.startsWith("#")){
                   // Tokens are split on single spaces: 'bind a.b.Impl' gives def[0]='bind' and
                   // auto-binds a.b.Impl, while 'date java.util.Date' binds the name 'date'. A
                   // line with only one token has no def[1] and throws
                   // ArrayIndexOutOfBoundsException, and an unknown class throws Failure from
                   // registerInternal.
                   def = line.split(" ");
                   if(def[0].equals("bind")){
                      SysUtl.trace("binding "+def[1]);
                      binder.registerInternal(def[1]);
                   }else{
                      SysUtl.trace("binding "+def[1]+" to name "+def[0]);
                      binder.registerInternal(def[0], def[1]);
                   }
                   count++;
                }
             }
          }
          // A missing, empty or comment-only file is only logged; the binder is still returned,
          // with no bindings.
          if(count==0){
             SysUtl.terror(null,"No bindings found in: "+bindings.getAbsolutePath());
          }
       }
       else
       {
          SysUtl.terror(null,"No bindings found. Config folder (%),  filename (%).",binder.configfolder.getAbsolutePath(),BINDINGS);
       }
       return binder;
    }


    public static File getBasedir()
    {
       // Like every static accessor here, this builds the binder on first use.
       return instance().basedir;
    }


    /**
     * Never returns null: a missing or unreadable file is logged and yields an empty Properties.
     */
    public static Properties loadProperties(String fileId)
    {
       Properties properties=null;
       File file = new File(instance().configfolder, fileId);
       if (file.exists() && file.canRead()){
           properties = new Config(file).getProperties();
       }else{
          SysUtl.terror(null,"Properties not found. Config folder ("+instance().configfolder+"),  filename ("+fileId+").");
          properties = new Properties();
       }
       return properties;
    }


    public static File configFile(String fileId)
    {
       // Only resolves the path; the file need not exist.
       return new File(instance().configfolder, fileId);
    }


    public static File basedirFile(String fileId)
    {
        return new File(instance().basedir, fileId);
    }


    /**
     * The class is loaded with Class.forName, and any loading error is wrapped in a Failure naming
     * the class.
     */
    public static void register(String name,String classname)
    {
        try{
            register(name,Class.forName(classname));
        }catch(Exception e){
           throw new Failure(e,"Class "+classname);
        }
    }


    public static void register(String name, Class clazz)
    {
        if(clazz==null) throw new Failure("Attempting to register class Null.");
        instance().registerInternal(name,clazz);
    }


    public static void register(String classname)
    {
        try{
            register(Class.forName(classname));
        }catch(Exception e){
            throw new Failure(e,"Can't register, unknown class "+classname);
        }
    }


    public static void register(Class clazz)
    {
        if(clazz==null) throw new Failure("Attempting to register class Null.");
        try{
            instance().registerInternal(clazz);
        }catch(Exception e){
            throw new Failure(e,"Class "+clazz.getName());
        }
    }



    private void registerInternal(String name, String classname)
    {
        try{
            registerInternal(name,Class.forName(classname));
        }catch(Exception e){
            throw new Failure(e,"Can't register, unknown class "+classname);
        }
    }


    private void registerInternal(String name, Class clazz)
    {
       if(clazz==null) throw new Failure("Attempt to register class Null.");
       namedclasses.put(name,clazz);
    }


    private void registerInternal(String classname)
    {
        try{
            Class clazz = Class.forName(classname);
            if(clazz==null){
                throw new Failure("Class "+classname+" not found.");
            }
            registerInternal(clazz);
        }catch(Exception e){
           throw new Failure(e,"Registering failed: "+classname);
        }
    }



    /**
     * Duplicates are found by equals in a linear scan, so registering the same class twice keeps
     * its first position in the order.
     */
    private void registerInternal(Class clazz)
    {
       if(clazz==null) throw new Failure("Attempt to register class Null.");
       try{
          // a class already bound is not added twice
          for(Class ac : autoboundclasses){
             if(clazz.equals(ac)){
                return;
             }
          }
          autoboundclasses.add(clazz);
       }catch(Exception e){
          SysUtl.terror(e,clazz.getName());
          throw new Failure(e,"Class "+clazz.getName());
       }
    }


    /**
     * Example: after register(ArrayList.class), createNew(List.class) finds
     * List.isAssignableFrom(ArrayList) true, creates a new ArrayList and stops scanning. When no
     * class matches, the miss is logged and null is returned instead of throwing.
     */
    public static Object createNew(Class clazz) throws Failure
    {
       boolean notfound = true;
       Object object = null;
       for(Class ac : instance().autoboundclasses){
          if(clazz.isAssignableFrom(ac)){
             try {
                Object test = ac.newInstance();
                if(test!=null){
                   object = test;
                   notfound = false;
                }
             }catch(InstantiationException e) {
                 e.printStackTrace();
                 throw new Failure(e);
             }catch(IllegalAccessException e) {
                  e.printStackTrace();
                  throw new Failure(e);
             }
             break;
          }
       }
       if(notfound){
          SysUtl.terror(null,"No class bound to interface "+clazz.getName());
       }
       return object;
    }


    /**
     * Same first-match search as createNew(Class), but a construction error or any Throwable from
     * the scan gives null, and nothing is logged.
     */
    public static Object createNewFailSilently(Class<?> clazz) throws Failure
    {
       Object object = null;
       try{
          boolean notfound = true;
          Iterator<Class<?>> iterator = instance().autoboundclasses.iterator();
          Class<?> ac;
          while(iterator.hasNext())
          {
             ac = iterator.next();
             if(clazz.isAssignableFrom(ac)){
                try {
                   Object test = ac.newInstance();
                   if(test!=null){
                      object = test;
                      notfound = false;
                   }
                }catch(InstantiationException e) {
                }catch(IllegalAccessException e) { }
                break;
             }
          }
       }catch(Throwable t){}
       return object;
    }


    /**
     * An unbound name throws Failure, as does any exception from the class's no-argument
     * constructor.
     */
    public static Object createNew(String name) throws Failure
    {
       Class<?> c = instance().namedclasses.get(name);
       if(c==null){
          throw new Failure("Binder.instance: No class bound to name '"+name+"'");
       }
       Object object = null;
       try {
          object = c.newInstance();
       }catch(Exception e) {
          throw new Failure(e,"Can't create object of class "+name);
       }
       return object;
    }


    /**
     * Returns null both for an unbound name and for a failed construction.
     */
    public static Object createNewFailSilently(String name)
    {
       Object object = null;
       try{
          Class<?> c = instance().namedclasses.get(name);
          if(c==null){
             return object;
          }
          try {
             object = c.newInstance();
          }catch(Exception e) {
          }
       }catch(Throwable t){}
       return object;
    }


    public static Iterator<String> bindingNamesIterator(){
       return instance().namedclasses.keySet().iterator();
      }

    /**
     * Wraps the list iterator so that remove does nothing, and callers cannot drop auto-bound
     * classes through it.
     */
    public static Iterator<Class<?>> autoBoundClassesIterator() {
       return new Iterator<Class<?>>() {
          final Iterator<Class<?>> iter = instance().autoboundclasses.iterator();
          public boolean hasNext() {return iter.hasNext();}
          public Class<?> next() { return iter.next(); }
          public void remove(){}
       }; // iterator
    } // auto bound class iterator




    public static void unittest()
    {
       Binder.register(ArrayList.class);
       Binder.register("date",Date.class);
       // The first register call builds the binder, so classes from binding.properties enter the
       // list before ArrayList and win the first-match search.
       List   list = (List) Binder.createNew(List.class);
       Test.assertNotNull(list,"List impl not loaded.");
       Date   date = (Date) Binder.createNew("date");
       Test.assertNotNull(date,"util.Date impl not loaded.");
       // A bound name 'string' is taken as the sign that binding.properties was read, in which
       // case its list class is expected instead of ArrayList.
       String test = (String) Binder.createNewFailSilently("string");
       if(test==null){
         Test.assertEqualsTrue(list.getClass(), ArrayList.class, "Wrong list impl (ArrayList expected: binding.properties were NOT used!).");
       }else{
         Test.assertEqualsTrue(list.getClass(), CopyOnWriteArrayList.class, "Wrong list impl (CopyOnWriteArrayList expected: binding.properties were used!).");
       }
    }




} // class Binder
