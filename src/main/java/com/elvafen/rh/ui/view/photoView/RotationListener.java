/*
 * Receives each rotation step in degrees plus the pivot between the fingers.
 */
package com.elvafen.rh.ui.view.photoView;

interface RotationListener {
    void onRotate(float angleDelta,float pivotX,float pivotY);
}
