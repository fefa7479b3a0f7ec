/*
 * Describes one locked point by its scene code and name, its lock type, and whether it is
 * unlocked.
 */
package com.lz.localgamexhygs.bean;

public class LockPointBean {

    /**
     * Primitive, so a point reads as locked (false) until setUnlock(true) is called; the accessors
     * are isUnlock and setUnlock.
     */
    private boolean isUnlock;
    private String scene;
    private String scenename;
    /**
     * Kept as text to match the Config.LockType strings.
     */
    private String locktype;//（1=广告，2=vip）

    public boolean isUnlock() {
        return isUnlock;
    }

    public void setUnlock(boolean unlock) {
        isUnlock = unlock;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScenename() {
        return scenename;
    }

    public void setScenename(String scenename) {
        this.scenename = scenename;
    }

    public String getLocktype() {
        return locktype;
    }

    public void setLocktype(String locktype) {
        this.locktype = locktype;
    }
}
