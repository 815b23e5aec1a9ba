package om.model;

import basics.collections.MapMap;
import basics.testing.Units;
import basics.unexpected.Failure;
import basics.utl.SUtl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Rules, stored per meta type and label name.
 */
public class Rules {

   private static final String E0 = "Invalid meta type (%) for rules.";


   /** per meta type a two-dimensional map: labelname - rulekey - rulevalue */
   private Map<Integer, MapMap<String>> typedLabelMaps = null;


   public Rules() {
      clear();
   }


   public void clear() {
      typedLabelMaps = new HashMap<Integer, MapMap<String>>();
      typedLabelMaps.put(Labels.OBJECTCLASS,
            new MapMap<String>());
      typedLabelMaps.put(Labels.RELATION, new MapMap<String>());
      typedLabelMaps
            .put(Labels.ATTRIBUTENAME, new MapMap<String>());
      typedLabelMaps.put(Labels.CONTENTTYPE, new MapMap<String>());
   }


   /**
    * Counts the meta types for which rules can be held.
    * 
    * @return number of meta types.
    */
   public int size() {
      return typedLabelMaps.size();
   }
   
   
   
   /**
    * Returns number of rules for one meta type.
    * 
    * @param type
    * @return
    */
   public int size(int type) {
      MapMap<String> mapmap = getMapForType(type);
      return mapmap.size();
   }
   
   
   /**
    * Returns number of rules for one label name.
    * 
    * @param type
    * @param labelname
    * @return
    */
   public int size(int type, String labelname) {
      MapMap<String> mapmap = getMapForType(type);
      return mapmap.size(labelname);
   }
   

   public boolean containsRule(int type, String labelname) {
      MapMap<String> mapmap = getMapForType(type);
      return mapmap.contains(labelname);
   }


   public boolean containsRule(int type, String labelname, String key) {
      MapMap<String> mapmap = getMapForType(type);
      return mapmap.contains(labelname, key);
   }


   public void putRule(int type, String labelname, String key, String val) {
      MapMap<String> mapmap = getMapForType(type);
      mapmap.put(labelname, key, val);
      typedLabelMaps.put(type, mapmap);
   }


   /**
    * Remove all rules for labelname.
    * 
    * @param type
    * @param labelname
    */
   public void removeRules(int type, String labelname) {
      MapMap<String> mapmap = getMapForType(type);
      if (mapmap.contains(labelname)) {
         mapmap.remove(labelname);
         typedLabelMaps.put(type, mapmap);
      }
   }


   /**
    * Test whether rule for labelname is defined and if so, remove that.
    * 
    * @param type
    * @param labelname
    * @param key
    */
   public void removeRule(int type, String labelname, String key) {
      MapMap<String> mapmap = getMapForType(type);
      if (mapmap.contains(labelname, key)) {
         mapmap.remove(labelname, key);
         typedLabelMaps.put(type, mapmap);
      }
   }


   /**
    * Get rule value(s) for labelname and key.
    * 
    * @param type
    * @param labelname
    * @param key
    * @return the rule value
    */
   public String getRule(int type, String labelname, String key) {
      MapMap<String> mapmap = getMapForType(type);
      return SUtl.$(mapmap.get(labelname, key));
   }


   /**
    * Return iterator over all defined labelnames for given type.
    * 
    * @param type
    * @return
    */
   public Iterator<String> iterateLabels(int type) {
      MapMap<String> mapmap = getMapForType(type);
      return mapmap.iterateOuterKeys();
   }


   /**
    * Return iterator over all defined rule keys for given type and labelname.
    * 
    * @param type
    * @param labelname
    * @return
    */
   public Iterator<String> iterateRuleKeys(int type, String labelname) {
      MapMap<String> mapmap = getMapForType(type);
      return mapmap.iterateInnerKeys(labelname);
   }


   /**
    * Return iterator over all defined rule entries for given type and
    * labelname. To each key one value maps.
    * 
    * @param type
    * @param labelname
    * @return
    */
   public Iterator<Map.Entry<String, String>> iterateRuleEntries(
         int type, String labelname) {
      MapMap<String> mapmap = getMapForType(type);
      Set<Map.Entry<String, String>> set = mapmap.getSubSet(labelname);
      return set.iterator();
   }


   /** Returns the mapmap for passed type, throws for an unknown type. */
   private MapMap<String> getMapForType(int type) {
      if (typedLabelMaps.containsKey(type))
         return typedLabelMaps.get(type);
      throw new Failure(SUtl.sprint(E0, type));
   }


   public String toString() {
      StringBuilder s = new StringBuilder();
      s.append("OBJECTS={");
      try{
         s.append(getMapForType(Labels.OBJECTCLASS).toString());
      }catch(Exception e){
         s.append(e.getMessage());
      }
      s.append("} RELATIONS={");
      try{
         s.append(getMapForType(Labels.RELATION).toString());
      }catch(Exception e){
         s.append(e.getMessage());
      }
      s.append("} ATTRIBUTES={");
      try{
         s.append(getMapForType(Labels.ATTRIBUTENAME).toString());
      }catch(Exception e){
         s.append(e.getMessage());
      }
      s.append("} CONTENT={");
      try{
         s.append(getMapForType(Labels.CONTENTTYPE).toString());
      }catch(Exception e){
         s.append(e.getMessage());
      }
      s.append("}");
      return s.toString();
   }


   public Map<Integer, MapMap<String>> getTypedLabelMaps() {
      return typedLabelMaps;
   }


   public void setTypedLabelMaps(Map<Integer, MapMap<String>> container) {
      typedLabelMaps = container;
   }




   public static void unittest() {
      Rules r = new Rules();

      try{

         r.putRule(1, "L1", "RK1", "R1");

         Units.assertFalse(
               r.containsRule(3, "L1", "RK1"),
               "no rules for attribute defined.");
         Units.assertFalse(r.containsRule(1,
               "L2", "RK1"), "no rules for L2 defined yet.");
         Units.assertTrue(r.containsRule(1, "L1",
               "RK1"), "rule for L1 RK1 was defined");
         Units.assertTrue(r.containsRule(1, "L1"), 
               "rules for L1 defined");         
         Units.assertFalse(r.containsRule(3, "L1"), 
               "rules for attribute not defined");         

         r.putRule(1, "L1", "RK1", "R2");
         r.putRule(1, "L1", "RK2", "R1");
         r.putRule(1, "L2", "RK1", "R1");
         r.putRule(1, "L3", "RK3", "R3");

         Units.assertTrue(
               r.size(1) == 3,
               "3 rules were defined, not "
                     + r.size(1));
         Units.assertTrue(r.size(1, "L1") == 2,
               "2 rules were defined for L1, not " + r.size(1, "L1"));
         Units.assertTrue(r.size(1, "LX") == 0,
               "0 rules were defined for LX, not " + r.size(1, "LX"));

         Units.assertEqualsTrue(r.getRule(1,
               "L1", "RK1"), "R2", "expected R1");

         Iterator<String> I = r.iterateLabels(1);
         Vector<String> v = new Vector<String>();
         while (I.hasNext()) {
            String ext = I.next();
            v.add(ext);
         }
         Units.assertTrue(v.size() == 3, "3 labels expected");
         Units.assertTrue(v.contains("L1"), "L1 missing");
         Units.assertTrue(v.contains("L2"), "L2 missing");
         Units.assertTrue(v.contains("L3"), "L3 missing");

         I = r.iterateRuleKeys(1, "L3");
         v = new Vector<String>();
         while (I.hasNext()) {
            String k = I.next();
            v.add(k);
         }
         Units.assertTrue(v.size() == 1, "1 rule key expected");
         Units.assertTrue(v.contains("RK3"), "RK3 missing");

         Iterator<Map.Entry<String, String>> IE = r.iterateRuleEntries(
               1, "L3");
         Vector<Map.Entry<String, String>> v2 = new Vector<Map.Entry<String, String>>();
         while (IE.hasNext()) {
            Map.Entry<String, String> e = IE.next();
            v2.add(e);
         }
         Units.assertTrue(v2.size() == 1, "1 rule entry expected");
         Map.Entry<String, String> e = v2.get(0);
         Units.assertEqualsTrue(e.getKey(), "RK3", "RK3 key missing");
         Units.assertEqualsTrue(e.getValue(), "R3", "R3 value missing");

         r.removeRule(1, "L1", "RK1");
         Units.assertFalse(r.containsRule(1,
               "L1", "RK1"), "rule for L1 RK1 was removed");

         r.removeRules(1, "L1");
         r.removeRules(1, "L2");

         Units.assertTrue(
               r.size(1) == 1,
               "expected 1 remaining");

         r.removeRules(1, "L3");

         Units.assertTrue(
               r.size(1) == 0,
               "expected 0 remaining");

         Units.assertTrue(r.size() == new Labels().size(),
               "meta types for labels and rules must not differ");

      }catch(Exception e){
         Units.handleAsFailure(e);
      }

   }

}
