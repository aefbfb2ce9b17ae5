/*
 * Keeps a list of observers and hands one batch of changes to each in the order they were added,
 * skipping null entries; subclasses call notifyObservers after they change stored data.
 */
package com.elvafen.rh.db.dao;

import java.util.ArrayList;
import java.util.List;

public class DataObservable {

    private List<DataObserver> observers;

    public DataObservable(){
        observers = new ArrayList<>();
    }

    public void addObserver(DataObserver observer){
        observers.add(observer);
    }

    public void removeObserver(DataObserver dataObserver){
        observers.remove(dataObserver);
    }

    public void notifyObservers(List<DataObserver.Change> changes){
        for (DataObserver observer : observers) {
            if (observer == null){
                continue;
            }
            observer.onChange(changes);
        }
    }
}
