package om.db;

import basics.testing.Units;
import basics.utl.SysUtl;

import java.util.ArrayList;
import java.util.List;

/* Controls a list of objectIDs
 * supporting both storable destructive deletions withing 
 * a destination indexable functor 
 * and sequential iteration of the extent 
 * in both directions.
 */
public class Extent{
    /**
     * Set by remove(); the next call to next() then returns the element that slid into the removed
     * one's place, and previous() the one before it. Both cursor resets clear it.
     */
    transient boolean didDelete = false;
    private double pointer = P_L_LIM; // cursor position, lies half way between two list indices
    List<String> list = new ArrayList<>();
    private int listndx = -1;
    
    /**
     * Lowest value pointer may take: the gap before index 0.
     */
    private static final double P_L_LIM = -.5d;

    public void add(String id){
        list.add(id);
    }
    
    /**
     * Out-of-range indices yield null instead of throwing.
     */
    public String get(int ndx){
        if(ndx > -1 && 
            ndx < list.size()    ){
            return list.get(ndx);
        }
        return null;
    }
    
    public String current(){
        if(
            listndx > -1 && 
            listndx < list.size()
        ){return list.get(listndx);}
        return null;
    }
    
    /**
     * Removes the current element but leaves the cursor alone; the following next() or previous()
     * does the adjusting. Returns false when there is no current element.
     */
    public boolean remove(){
        if(
            listndx > -1 && 
            listndx < list.size()
        ){
           list.remove(listndx);
           didDelete = true;
           return true;
        }
        return false;
        
    }
    
    /**
     * Puts the gap before index 0, so current() is null until next(). Returns whether there is
     * anything to walk.
     */
    public boolean cursorToBegin(){
        didDelete = false;
        listndx = -1;
        pointer = -.5d; 
        return list.size()>0;
    }

    /**
     * Reads the element just after the gap and moves the gap one forward. From -0.5 it selects
     * index 0 and leaves pointer at 0.5, so after a plain step pointer equals listndx + 0.5.
     */
    public boolean next(){
        // Keeps the gap from drifting below the one before index 0.
        pointer = (pointer < P_L_LIM)?P_L_LIM:pointer;
        final int size = list.size();
        if(size == 0){return false;}
        
        // True while listndx is not yet the last index. For size 4, pointer 2.5 passes but 3.5
        // does not.
        if(pointer < size -1){            
            // After a removal, listndx already names the element that slid into the freed slot, so
            // it is returned without advancing.
            if(didDelete){
                didDelete = false;
            } else {
                // pointer + .5 is a whole number here, so the int cast is exact: (int)(-0.5 + .5)
                // = 0.
                final int ndxprior = ((int)(pointer + .5d));
                listndx = ndxprior;
                pointer += 1d;
            } // otherwise: rules of deletion already executed.
            return true; 
        }          
        // Removal near the end, when an element slid into the removed one's place: listndx names
        // it and the gap already lies after it, so it is returned once without moving. Removing a,
        // b and c in turn while walking forwards reaches this branch on the third step, with
        // pointer 0.5 and listndx 0. After removing the last element nothing slid in, so the walk
        // ends.
        if(didDelete && pointer > 0 && listndx < size){
            didDelete = false;
            return true;    
        }
        return false;
    }
    
    /**
     * Puts the gap after the last index, 3.5 for four elements. listndx equals size, so current()
     * is null until previous().
     */
    public boolean cursorToEnd(){ 
        didDelete = false; 
        final int size = list.size();
        listndx = size; 
        pointer =  size - 0.5d; 
        return size>0;
    }
    
    /**
     * Mirror of next(): moves the gap one back and reads the element before the old gap, so after
     * a plain step pointer equals listndx - 0.5. Turning round therefore yields the same element
     * again: d via next() at pointer 3.5, then d again via previous() at 2.5.
     */
    public boolean previous(){   
        final int size = list.size();
        // Pulls a gap lying beyond the end back to the one after the last index, for example after
        // removals have shortened the list.
        pointer = (pointer > size)?size - 0.5d:pointer;        
        if(size == 0){return false;}
        
        // 0.5 is the last gap that still has an element, index 0, before it. A removal leaves the
        // elements before the removed one in place, so the step is taken as usual.
        if(pointer > 0){            
            didDelete = false;
            pointer -= 1d;
            final int ndx = (int)(pointer + .5d);
            listndx = ndx;
            return true; 
            
        } else{
            // After a removal at the front nothing lies before it: the gap is reset to before
            // index 0, listndx to 0, and the walk ends.
            if(didDelete){
                didDelete = false;
                pointer = P_L_LIM;
                listndx = (int)(pointer + .5d); 
                return false;
            }
        }
        return false;
    }
    
    public String state(){
        return "size:"  +size() 
         + ", pointer:"  +pointer  
         + ", listndx:"  +listndx    
         + ((didDelete)?", dd":"");
    }
    
    public int size(){
        return list.size();
    }

   /**
    * Self-check of the cursor rules; it always returns an empty string.
    */
   public static String unittest(){
        Extent e = new Extent();    
        e.add("a");
        e.add("b");
        e.add("c");
        e.add("d");
        Units.assertTrue(e.size() == 4, "wrong size");


        e.cursorToBegin();
        Units.assertTrue(
            e.pointer == -0.5d, 
            "after cursorToBegin pointer must be -0.5, but is " + e.pointer);    
        Units.assertTrue(
            e.listndx == -1, 
            "after cursorToBegin listndx must be -1, but is " + e.listndx);    
        
        Units.assertTrue(
            e.next() ,"moving to next element failed from begin on");
        String c = e.current();
        Units.assertEqualsTrue(
            c, "a", "a expected, but not " + c);
            
        e.next();e.next();e.next();
        c = e.current();
        Units.assertEqualsTrue(
            c, "d", "d expected, but not " + c);
        Units.assertFalse(e.next(), "moving behind last element did not fail");
        Units.assertTrue(e.previous(), "moving to previous element failed from behind end");
        c = e.current();
        Units.assertEqualsTrue(
            c, "d", "d expected, but not " + c);
        e.previous();e.previous();e.previous();
        c = e.current();
        Units.assertEqualsTrue(
            c, "a", "a expected, but not " + c);
            
        Units.assertTrue(e.cursorToEnd(), "moving to end failed");
        Units.assertTrue(e.previous(), "moving to previous element failed from behind end");
        c = e.current();
        Units.assertEqualsTrue(
            c, "d", "d expected, but not " + c);
            
        Units.assertTrue(e.cursorToBegin(), "moving to begin failed");
        Units.assertNull(e.current(), "after moving to begin, current should be null");
        Units.assertFalse(e.previous(), "previous should fail after begin");
        Units.assertTrue(e.next(), "next (to first element after begin) failed");
        c = e.current();
        Units.assertEqualsTrue(
            c, "a", "a expected, but not " + c);

        Units.assertTrue(e.cursorToEnd(), "moving to end failed");
        Units.assertNull(e.current(), "after moving to end, current should be null");
        Units.assertFalse(e.next(), "next (to first element after end) should fail");
        Units.assertTrue(e.previous(), "previous should not fail after end");
        c = e.current();
        Units.assertEqualsTrue(
            c, "d", "d expected, but not " + c);
        
        e = new Extent();    
        e.add("a");
        e.add("b");
        e.add("c");
        e.cursorToBegin(); 
        
        // delete whilst walking forwards:
       
            int x = 0; 
            // Removing every element while walking forwards must still give one step per element.
            while(e.next()){
                SysUtl.trace(e.state());
                e.remove(); 
                x++;
            }
            Units.assertTrue(
                x ==3, "expected 3 forwards, not " + x);
                
        e = new Extent();    
        e.add("a");
        e.add("b");
        e.add("c");

       // count whilst walking backwards:        
            e.cursorToEnd(); 
            x = 0; 
            while(e.previous()){
                SysUtl.trace(e.state());;
                x++;
            }
            SysUtl.trace(e.state());
            Units.assertTrue(
                x ==3, "expected 3 backwards, not " + x);
        
        return "";
    }
    
    
    public static void main(String[] args){
       unittest();

    }

}
