package com.elvafen.rh.db.dao;

import com.elvafen.rh.db.bean.OpenDoorRecordBean;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Saves each non-null bean in turn, stopping at the first exception.
 */
class OpenDoorRecordDao$1 implements Callable<Void> {
  List beans;
  
  OpenDoorRecordDao dao;
  
  @Override
  public Void call() throws Exception {
    for (OpenDoorRecordBean bean : (List<OpenDoorRecordBean>) this.beans) {
      if (bean == null)
        continue; 
      this.dao.saveRecord(bean);
    }  
    return null;
  }
}
