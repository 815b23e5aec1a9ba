/*
 * Abstract predicate over an id, with a search depth starting at zero.
 */
package om.db;

public abstract class Filter {
    
    protected int searchdepth = 0;
    
    public abstract boolean match(Object id);
    
    public int getSearchDepth(){ return searchdepth;}; 
}
