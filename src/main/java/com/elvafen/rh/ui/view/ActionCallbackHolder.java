/*
 * Lazily created single shared instance that relays confirm and cancel events to one held
 * ActionListener; getInstance creates it on its first call, and each notify method returns without
 * effect while no listener is held.
 */
package com.elvafen.rh.ui.view;

public class ActionCallbackHolder {
    
    private static ActionCallbackHolder instance;
    
    private ActionListener listener;
    
    public static ActionCallbackHolder getInstance(){
        if (instance == null){
            instance = new ActionCallbackHolder();
        }
        return instance;
    }
    
    public void notifyConfirm(){
        if (listener == null){
            return;
        }
        listener.onConfirm();
    }
    
    public void notifyCancel(){
        if (listener == null){
            return;
        }
        listener.onCancel();
    }
    
    public interface ActionListener{
        
        public void onConfirm();
        
        public void onCancel();
    }
}
