/*
 * Holds a process-wide upload block: setPolicy opens a forbidden window of the given milliseconds
 * starting now, and getPolicy reports false until that window ends, with a read-write lock
 * guarding the two shared fields.
 */
package com.jd.aips.uems;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *
 * uems policy manager
 */
public class UemsPolicyManager {

  private static UemsPolicyManager policyManager = new UemsPolicyManager();

  private long timeDuration = 0;

  private long timeStart = 0;

  private ReadWriteLock policyLock = new ReentrantReadWriteLock();

  private UemsPolicyManager(){}

  static UemsPolicyManager getInstance(){
    return policyManager;
  }

  /**
   * set policy
   *
   * @param timestr , timestr is forbidden timeslice, unit is ms.
   */
  void setPolicy(String timestr){
    long period = 0;
    try{
      period = Long.valueOf(timestr);
      // Non-numeric, zero or negative input returns early and leaves any current window unchanged.
      if(period <= 0){
        return;
      }
    }catch (NumberFormatException e){
      return;
    }

    policyLock.writeLock().lock();
    try{
      timeStart = System.currentTimeMillis();
      timeDuration = period;
    }catch (Throwable e){
    }
    policyLock.writeLock().unlock();
  }

  /**
   *
   * if policy allow uploading event, return true, else return false.
   */
  boolean getPolicy(){
    boolean allow = true;

    policyLock.readLock().lock();
    try{
      // Example: setPolicy("5000") at time 1000 blocks uploads until 6000; while both fields are
      // still 0, uploads are allowed.
      if(System.currentTimeMillis()>=(timeStart+timeDuration)){
        allow = true;
      }else{
        allow = false;
      }
    }catch (Throwable t){
      allow = true;
    }

    policyLock.readLock().unlock();
    return allow;
  }

}
