/*
 * Holds the isexist flag as an integer, 0 until set.
 */
package com.elvafen.rh.bridge;

public class AuthorizeisExitBean {


    /**
     * isexist : 1
     */

    private int isexist;

    public int getIsexist() {
        return isexist;
    }

    public void setIsexist(int isexist) {
        this.isexist = isexist;
    }
}
