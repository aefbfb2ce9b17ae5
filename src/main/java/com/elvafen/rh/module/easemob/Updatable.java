/*
 * One-method interface for objects that can be told to refresh.
 */
package com.elvafen.rh.module.easemob;

public interface Updatable {

	void update();

}
