/*
 * Maps each key to an ArrayList of distinct values, kept in insertion order, so one key can hold
 * several values. put creates the list on first use and skips a value already present by equals.
 * remove(k, v) drops matching values but keeps the key, even with an empty list. get and
 * getMap_KListV return live objects, so later puts show up in lists already fetched.
 */
package basics.collections;

import basics.testing.Units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapSet<K, V>
{
    // multiple values for one key m[key]={v1,v2,v3}
    private Map<K, List<V>> map_KListV = new HashMap<K, List<V>>();


    public void put(K k, V v)
    {
       // Duplicate check is a linear contains on the list, so put costs grow with the number of
       // values under the key.
       List<V> setV = containsKey(k) ? get(k) : new ArrayList<V>();
       if(!setV.contains(v)){
          setV.add(v);
          map_KListV.put(k, setV);
       }
    }


    public int size()
    {
       // Counts keys, not values: a->{1,4} counts as 1.
       return map_KListV.size();
    }


    public void clear()
    {
       map_KListV.clear();
    }


    public Iterator<K> keyIterator()
    {
       return map_KListV.keySet().iterator();
    }


    /**
     * Returns the stored list itself, or null for an unknown key.
     */
    public List<V> get(K key)
    {
       return map_KListV.get(key);
    }


    public boolean containsKey(K key)
    {
       return map_KListV.containsKey(key);
    }


    public boolean contains(K k1, V k2)
    {
       return map_KListV.containsKey(k1) && map_KListV.get(k1).contains(k2);
    }


    /**
     * Lists each value as key:value; for example a:1;a:4;b:2; with keys in HashMap order.
     */
    public String toString()
    {
       StringBuilder s = new StringBuilder();
       if(map_KListV.size() == 0){
          s.append("Map is empty.");
       }else{
          Iterator<K> I = keyIterator();
          K k; List<V> v; Iterator<V> II;
          while(I.hasNext()){
             k  = I.next();
             v  = get(k);
             II = v.iterator();
             while(II.hasNext()){
                // add the actual key:value
                s.append(k);
                s.append(":");
                s.append(II.next());
                s.append(";");
             } // sub iterator over values
          } // iterator over keys
       }
       return s.toString();
    }


    public Map<K, List<V>> getMap_KListV()
    {
       return map_KListV;
    }


    public void setMap_KListV(Map<K, List<V>> map_KListV)
    {
       this.map_KListV = map_KListV;
    }


    public void remove(K k)
    {
       map_KListV.remove(k);
    }


    public void remove(K k, V v)
    {
       if(!map_KListV.containsKey(k))return;
       List<V> list = map_KListV.get(k);
       // Walking backwards keeps indexes valid while removing, so adjacent matches are not
       // skipped.
       for(int i = list.size()-1;i >= 0;i--){
          if(list.get(i).equals(v)){
             list.remove(i);
          }
       }
       map_KListV.put(k, list);
    }


    public static void unittest()
    {
       MapSet<String,Integer> sim = new MapSet<String,Integer>();
       sim.put("a", 1);
       sim.put("b", 2);
       sim.put("c", 3);
       Units.assertTrue(sim.size()==3,"Size should be 3");

       // r is the live list for "a", which is why its size becomes 2 after put("a", 4) without
       // calling get again.
       List<Integer> r = sim.get("a");
       Units.assertTrue(r.size()==1,"key a should have 1 results");
       Units.assertTrue(r.get(0).intValue()==1,"1.st element of key a should be 1");
       sim.put("a", 4);
       Units.assertTrue(sim.size()==3,"Size should be 3");
       Units.assertTrue(r.size()==2,"key a should have 2 results");
       sim.remove("a", 4);
       Units.assertTrue(sim.size()==3,"Size should be 3");
       sim.remove("b");
       Units.assertTrue(sim.size()==2,"Size should be 2");
       sim.clear();
       Units.assertTrue(sim.size()==0,"Size should be 0");
    }


} // class MapSet
