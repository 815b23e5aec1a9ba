package om.model;

import basics.testing.Units;

import java.util.Iterator;

import om.db.Extent;

/**
 * Configuration of the superclass to be able to hold the 
 * relations extent, with one foreign key index for the left
 * and one for the right item.
 */
public class Relations extends Index<Relation> {

   public static final int LEFTNDX = 0;
   public static final int RIGHTNDX = 1;
   
   
   public Relations(){
      super(2);
   }
   
   
   
   /**
    * Returns the relation extent.
    * 
    * @return
    */
   public Extent getExtent(){
      Extent extent = new Extent();
      Iterator<String> I = keyIterator();
      while (I.hasNext()) {
         String ext = I.next();
         extent.add(ext);      
      }
      return extent;
   }
   
   
   
   
   public synchronized void add(Relation relation) {
      super.addPK(relation);
      super.addFK(relation, LEFTNDX, relation.getLeftItemId());
      super.addFK(relation, RIGHTNDX, relation.getRightItemId());
   }

   
   public static void unittest() {
      try{
         Index.unittest();
      }catch(Exception e){
         Units.handleAsFailure(e);
      }      
   }
   
}
