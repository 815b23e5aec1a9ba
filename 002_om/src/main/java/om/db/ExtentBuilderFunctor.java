/*
 * Abstract IndexableFunctor that holds one Extent, created with the instance and returned
 * unchanged by getExtent.
 */
package om.db;

import basics.collections.index.Indexable;
import basics.collections.index.IndexableFunctor;

public abstract class ExtentBuilderFunctor<T extends Indexable> 
    implements IndexableFunctor<T>{

    Extent extent = new Extent();
    
    
    public Extent getExtent(){
        return extent;
    }

}
