/*
 * Holds application settings as key-value pairs in one synchronized map, with accessors for a
 * start time and an end time kept under fixed keys.
 */
package om.model;

import basics.utl.SUtl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds a number of configuration settings related to the
 * application.
 */
public class Settings {

   /**
    * Map with internal name key value pairs.
    */
   private Map<String, Object> map = null;   
   
   
   public Settings(){
      clear();
   }
   
   
   public void clear(){
      map = new HashMap<String, Object>();
      // Wrapping makes each single map call synchronized; clear swaps in a fresh map, so a
      // reference taken earlier from getMap still sees the old entries.
      map = Collections.synchronizedMap(map);
   }
   
   
   public int size(){
      return map.size();
   }
   
   
   public String getStartTime(){
      return SUtl.toString(map.get("starttime-string"), "");
   }
      
   public void setStartTime(String startTimeString){
      map.put("starttime-string", startTimeString);
   }
   
   public String getEndTime(){
      return SUtl.toString(map.get("endtime-string"), "");
   }
      
   public void setEndTime(String endTimeString){
      map.put("endtime-string", endTimeString);
   }
   
   
   public String toString(){
      StringBuilder s = new StringBuilder();
      Iterator<String> iter = map.keySet().iterator();
      while (iter.hasNext()) {
         String k = iter.next();
         s.append(k);
         s.append(":");
         // Concatenating with an empty string prints a null value as null instead of throwing.
         s.append("" + map.get(k));
         s.append(";");
      }
      return s.toString();
   }
   
   
   public Map<String, Object> getMap(){
      return map;
   }
   
   /**
    * The passed map is used as given, without the synchronized wrapper that clear applies.
    */
   public void setMap(Map<String, Object> map){
      this.map = map;
   }
}
