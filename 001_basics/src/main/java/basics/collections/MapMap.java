/*
 * Stores values under a pair of string keys: an outer HashMap maps the first key to an inner
 * HashMap, which maps the second key to the value. put creates the inner map on first use, and the
 * get, contains and remove methods work on one or both levels. putMutualExclusive and getMutual
 * treat a pair as unordered, keeping one value for {x,y} under either x then y or y then x.
 * Several methods hand out live inner maps or the backing outer map, so changes made through them
 * show up here.
 */
package basics.collections;

import basics.testing.Units;
import basics.utl.EmptyIterator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;


public class MapMap<T>
{
    private Map<String, Map<String, T>>   outer = new HashMap<String, Map<String, T>>();


    public void put(String k1, String k2, T val)
    {
       // Reuses the inner map already stored under k1 or starts a new one; the put on the outer
       // map is what stores a new inner map.
       Map<String,T> i = contains(k1)?get(k1):new HashMap<String,T>();
       i.put(k2,val);
       outer.put(k1, i);
    }


    /**
     * Relies on the NullPointerException from i.put when k1 has no inner map yet, and creates that
     * map in the catch.
     */
    private void putDirect(String k1, String k2, T val)
    {
       try{
          Map<String,T> i = outer.get(k1);
          i.put(k2,val);
          outer.put(k1,i);
       }catch(NullPointerException e){
          // if not already added
          Map<String,T> i=new HashMap<String,T>();
          i.put(k2,val);
          outer.put(k1,i);
       }
    }

    // we can put one of these 2 keys as a single (but only one!) key in this map in order to use get(k1) and remove(k1)
    public void putMutualExclusive(String k1, String k2, T val)
    {
      // An existing pair in either order is overwritten in place. Trace: ("x","y",3) stores
      // x->{y=3}; then ("y","x",2) finds x->y and overwrites it, so get("x","y") is 2.
      if(contains(k1,k2)){  // overwrite value
         putDirect(k1,k2,val);
      }else
      if(contains(k2,k1)){  // overwrite value
         putDirect(k2,k1,val);
      }else{                // put new val under single provided key
         Map<String,T> i=null;
         // For a new pair, an inner map under k1 is preferred, then one under k2, so pairs gather
         // under outer keys already present. Example: ("x","z",4) lands in x's map, while
         // ("y","z",4) finds neither y nor z and creates y->{z=4}.
         if(contains(k1)){
            i = get(k1);
            i.put(k2,val);
            outer.put(k1,i);
         }else
         if(contains(k2)){
            i = get(k2);
            i.put(k1,val);
            outer.put(k2,i);
         }else{
            i=new HashMap<String,T>();
            i.put(k2,val);
            outer.put(k1,i);
         }
      }
    }


    /**
     * Counts outer keys only: x->{y,z} counts as 1.
     */
    public int size()
    {
       return outer.size();
    }


    public int size(String outerKey)
    {
       return (outer.containsKey(outerKey)) ? outer.get(outerKey).size() : 0;
    }


    public void clear()
    {
       outer.clear();
    }


    public Iterator<String> iterateOuterKeys()
    {
       return outer.keySet().iterator();
    }


    public Iterator<String> iterateInnerKeys(final String outerKey)
    {
       return new Iterator<String>()
       {
          Iterator<String> innerIterator = null;


          // The inner iterator is chosen on the first hasNext, so callers must call hasNext before
          // next. A missing outer key yields an empty iteration.
          public boolean hasNext()
          {
             if(innerIterator==null){
             	// This has to be checked here, because one does not have to call iterateInnerKeys(key) only for existing keys!
                if(!outer.containsKey(outerKey)) {
                   innerIterator = new EmptyIterator<String>();
                   return  false;
                }
                // Iterates the live inner key set.
                innerIterator = get(outerKey).keySet().iterator();
             }
             return ( innerIterator.hasNext() );
          }


          public String next(){ return innerIterator.next(); }
          public void remove(){ throw new UnsupportedOperationException(); }
       };
    }


    public Map<String,T> get(String key)
    {
       return outer.get(key);
    }


    /**
     * Gives an empty set for a missing key, otherwise the live entry set of the inner map.
     */
    public Set<Map.Entry<String,T>> getSubSet(String key)
    {
       Map<String,T> map = outer.get(key);
       if(map==null)return new HashSet<Map.Entry<String,T>>();
       return map.entrySet();
    }


    public boolean contains(String key)
    {
       return outer.containsKey(key);
    }


    public void remove(String key)
    {
       if(outer.containsKey(key)){
          outer.remove(key);
       }
    }


    public boolean contains(String k1, String k2)
    {
       return ((outer.containsKey(k1)) && (outer.get(k1).containsKey(k2)));
    }


    /**
     * Removing the last inner key leaves an empty inner map, so contains(k1) stays true and size()
     * is unchanged.
     */
    public void remove(String k1, String k2)
    {
       if(outer.containsKey(k1))
       {
          Map<String,T> inner = outer.get(k1);
          if(inner.containsKey(k2)){
             inner.remove(k2);
             outer.put(k1,inner);
          }
       }
    }


    public T get(String k1, String k2)
    {
       return outer.containsKey(k1)?get(k1).get(k2):null;
    }


   // internally tries both keys
    public T getMutual(String k1, String k2)
    {
       if(outer.containsKey(k1))
       {
          Map<String,T> m = outer.get(k1);
          if(m.containsKey(k2)){
            return m.get(k2);
          }
       }
       if(outer.containsKey(k2))
       {
          Map<String,T> m = outer.get(k2);
          if(m.containsKey(k1)){
             return m.get(k1);
          }
       }
       return null;
    }


    /**
     * Produces text like [a:b=1; x:y=3], in HashMap iteration order; the semicolon is skipped only
     * before the first pair.
     */
    public String toString()
    {
       StringBuilder s = new StringBuilder();
       s.append("[");
       Iterator<String> oi = iterateOuterKeys();
       Iterator<String> ii;
       String ok, ik;
       T v;
       while (oi.hasNext()) {
          ok = oi.next();
        	 ii = iterateInnerKeys(ok);
        	 while (ii.hasNext()) {
        	  	ik = ii.next();
             v  = get(ok, ik);
             // to separate further pairs add ; before each but the first
 	    	if (s.length() > 1) {
        	    s.append("; ");
        	  	}
             // add the actual key:value pair
        	  	s.append(ok);
        	  	s.append(":");
 	    	s.append(ik);
  	    	s.append("=" + v);
        	}
     }
     s.append("]");
     return s.toString();
   }


    /**
     * Returns the backing map itself; a map passed to setOuter must have mutable inner maps,
     * because put writes into them.
     */
    public Map<String, Map<String, T>> getOuter()
    {
       return outer;
    }


    public void setOuter(Map<String, Map<String, T>> outer)
    {
       this.outer = outer;
    }


    public static void unittest()
    {
       MapMap<Integer> mm = new MapMap<Integer>();
       mm.put("a","b",1);
       mm.put("a","b",2);
       Units.assertTrue(mm.size()==1,"Size should be 1");
       Units.assertTrue(mm.get("a","b").intValue()==2,"a,b should be overwritten with 2");
       mm.put("x", "y", 3);
       mm.put("x", "z", 31);
       Units.assertTrue(mm.get("x","y").intValue()==3,"x,y should be 3");
       mm.putDirect("c","b",22);
       Units.assertTrue(mm.size()==3,"Size should be 2");
       Units.assertTrue(mm.get("c","b").intValue()==22,"c,b should be 22");
       mm.remove("a");
       Units.assertFalse(mm.contains("a"),"a should be deleted");
       mm.clear();
       Units.assertTrue(mm.size()==0,"Size should be 0");
       mm.putMutualExclusive("x", "y", 3);
       Units.assertTrue(mm.get("x","y").intValue()==3,"x,y should be 3");
       mm.putMutualExclusive("y", "x", 2);
       mm.putMutualExclusive("x", "z", 4);
       mm.putMutualExclusive("y", "z", 4);
       Units.assertTrue(mm.get("x","y").intValue()==2,"x,y should be 2");
       Units.assertTrue(mm.getMutual("y","x").intValue()==2,"mutual x,y should be 2");
       Iterator<String> I = mm.iterateOuterKeys();

       String ko, ki; Iterator<String> II; int score;
       while(I.hasNext()){
          ko = I.next();
          II = mm.iterateInnerKeys(ko);
          while(II.hasNext()){
             ki = II.next();
             score = mm.get(ko,ki); // ko : ki = score
          }
       }

    }


}
