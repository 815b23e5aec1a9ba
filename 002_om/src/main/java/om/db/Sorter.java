package om.db;

import basics.encoding.UTF8Utl;

import java.util.Comparator;
import java.util.ListIterator;

import om.api.OpenMind;
import om.api.objects.Entity;

public class Sorter {

  private Comparator comparator = null;
  private OpenMind openMind = null;
  
  public Sorter(Comparator comp) {
    this.comparator = comp;
  }  
  
   public void setReader(OpenMind mind) {
    this.openMind = mind;
  }
  
  /** 
   * Standard string compare with UTF normalization and ignoring case.
   * @return <0, 0, >0, as a case-insensitive compare does.
   */
  public static int stringNormalizedCompare (String  s1,
                                             String  s2){
    if (s1==null) return -1;
    if (s2==null) return  1;
    String n1 = UTF8Utl.normalize(s1);
    String n2 = UTF8Utl.normalize(s2);
    return n1.compareToIgnoreCase(n2);
  }
  
  /** 
   * Compare strings numerically if both represent a number and as
   * string otherwise.
   * @return <0, 0, >0, as a numeric or string compare does.
   */
  public static int stringAsNumericCompare (String  sr1,
                                            String  sr2){
    try {
      Double dbl1 = Double.parseDouble(sr1);
      Double dbl2 = Double.parseDouble(sr2);
      return dbl1.compareTo(dbl2);
    } catch (Exception x) {
      try {
        return sr1.compareTo(sr2);
      } catch (Exception ex) {
        if (sr1 == null) return -1;
        if (sr2 == null) return  1;
        return 0;
      }
    }
  }
  
  /**
   * Sort entities using a naive quick-sort algorithm..
   */
  public void sort(Extent extent) {
    if (extent.size() < 2) return;
    Object[] data = extent.list.toArray();
    quickSort(data, 0, data.length-1);            
    ListIterator i = extent.list.listIterator();
    for (int j = 0; j < data.length; j++) {
      i.next(); i.set(data[j]);
    }
  }
  
   /** 
    * Sort individual items of the array (which are indeed
    * strings representing ids of entities).
    */
   public void quickSort(Object[] s, int left, int right)  {
     if (left < right)  {
      int l = left, r = right, center = (left+right)>>1;
      Entity middle = openMind.getEntity((String)s[center]);
      while (true) {
        while (comparator.compare(openMind.getEntity((String)s[l]),middle) < 0) l++;
        while (comparator.compare(openMind.getEntity((String)s[r]),middle) > 0) r--;
        if (l <= r) {
          Object temp = s[r]; s[r] = s[l]; s[l] = temp; l++; r--;
        }
        if (l > r) break;
      }
      quickSort(s, left, r);
      quickSort(s, l, right);
    }
  }

}
