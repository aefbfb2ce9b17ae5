/*
 * Tracks recently used services for each village in a local ORMLite table, keyed by service URL
 * and the application's current village id. saveOrUpdateService records one use, either inserting
 * the service with one click or raising the count and refreshing its details. updateServiceIcon
 * only refreshes the icon of a row that already exists, and getRecentServices returns the
 * village's rows with the most recent use first.
 */
package com.elvafen.rh.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.ServiceBean;
import com.elvafen.rh.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServiceDao {

    private DatabaseHelper databaseHelper;
    private Dao<ServiceBean, Integer> serviceDao;

    public static ServiceDao getInstance(){
        return ServiceDaoHolder.instance;
    }

    private static class ServiceDaoHolder{
        private static ServiceDao instance = new ServiceDao();
    }

    private ServiceDao(){
        try {
            databaseHelper = DatabaseHelper.getInstance();
            serviceDao = databaseHelper.getDao(ServiceBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call counts as one use. A first use stores click_num 1, and a repeat adds 1 to the
     * stored count, so 4 becomes 5; both cases stamp least_use_time with the current time.
     */
    public void saveOrUpdateService(ServiceBean serviceBean){
        try {
            String url = serviceBean.getService_url();
            Long villageId = ZJHApplication.getInstance().getVillageId();
            Where<ServiceBean, Integer> where = serviceDao.queryBuilder().where();
            where.eq("service_url",url).and().eq("village_id",villageId);
            List<ServiceBean> beans = where.query();
            if (beans == null || beans.size() == 0){
                serviceBean.setClick_num(1l);
                serviceBean.setLeast_use_time(System.currentTimeMillis());
                serviceBean.setVillage_id(villageId);
                serviceDao.create(serviceBean);
            }else {
                // Only the first matching row is updated, and its stored village_id is kept.
                beans.get(0).setLeast_use_time(System.currentTimeMillis());
                beans.get(0).setClick_num(beans.get(0).getClick_num()+1);
                beans.get(0).setIco(serviceBean.getIco());
                beans.get(0).setService_name(serviceBean.getService_name());
                beans.get(0).setService_url(serviceBean.getService_url());
                serviceDao.update(beans.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateServiceIcon(ServiceBean serviceBean){
        try {
            String url = serviceBean.getService_url();
            Long villageId = ZJHApplication.getInstance().getVillageId();
            Where<ServiceBean, Integer> where = serviceDao.queryBuilder().where();
            where.eq("service_url",url).and().eq("village_id",villageId);
            List<ServiceBean> beans = where.query();
            // With no matching row nothing is created, so the icon is saved only for services that
            // are already recorded.
            if (beans == null || beans.size() == 0){

            } else {
                beans.get(0).setIco(serviceBean.getIco());
                serviceDao.update(beans.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<ServiceBean> getRecentServices() {
        // beans stays null when the query throws, and null is then returned, so callers must check
        // for it.
        List<ServiceBean> beans = null;
        try {
            Where<ServiceBean, Integer> where = serviceDao.queryBuilder().where();
            where.eq("village_id", ZJHApplication.getInstance().getVillageId());
            beans = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A list with zero or one element is returned as it is, without sorting.
        if (beans != null && beans.size() > 1) {
            Collections.sort(beans, new Comparator<ServiceBean>() {//降序
                @Override
                public int compare(ServiceBean serviceBean, ServiceBean t1) {
                    // Compares the second argument to the first so the latest least_use_time comes
                    // first: times 200 and 100 sort as 200, 100.
                    Long l1 = new Long(t1.getLeast_use_time());
                    Long l2 = new Long(serviceBean.getLeast_use_time());
                    return l1.compareTo(l2);
                }
            });
            return beans;
        } else {
            return beans;
        }
    }
}
