/*
 * Time-limited lock bound to a non-null owner name. Its expiry is an absolute wall-clock time that
 * each renewal measures again from the current moment, and the remaining milliseconds turn
 * negative once that time has passed.
 */
package om.db;

import basics.unexpected.Failure;

public class Lock { 
    
    private String owner = null; 
    private long expiration = -1;
    
    public Lock(String user, long validForMillis){
        if(user == null){
            throw new Failure("Attempting to attribute Lock "
               + "to user Null.");
        }
        owner = user;
        expiration = System.currentTimeMillis() + validForMillis;
    }
    
    public void reserveMoreTime(long validForMillis){
        // Renewal counts from now, not from the old expiry, so a shorter value also shortens the
        // lock.
        expiration = System.currentTimeMillis() + validForMillis;
    }
    
    public long freeAfterMillis(){
        return expiration - System.currentTimeMillis(); 
    }
    
    /**
     * A null user never owns the lock, and the constructor rejects a null owner.
     */
    public boolean isOwner(String user){
        return (
            user != null && 
            user.equals(owner));
    }
    
    @Override
    public String toString(){
        return "owner: " + owner + ", "
            + "valid for " + freeAfterMillis() 
            + " millis.";
    }

 
}
