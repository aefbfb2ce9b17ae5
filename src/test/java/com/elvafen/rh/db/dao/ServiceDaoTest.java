/*
 * Checks ServiceDao's per-village use counts. saveOrUpdateService, keyed by the service link,
 * either adds a row or raises its click count and takes the new name and icon. getRecentServices
 * lists the current village's services, most recent use first. updateServiceIcon changes only
 * services already stored.
 */
package com.elvafen.rh.db.dao;

import static org.junit.Assert.assertEquals;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.ServiceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ServiceDaoTest {

    private ServiceDao dao;

    @Before
    public void setUp() throws Exception {
        dao = DaoTestSupport.freshDao(ServiceDao.class);
    }

    @Test
    public void usesAreCountedPerVillageAndListedMostRecentFirst() throws Exception {
        DaoTestSupport.useVillage(1);
        dao.saveOrUpdateService(new ServiceBean("repair", "ojzh://repair"));
        // The short sleeps give each save a later clock reading, so the most-recent-first order
        // cannot tie.
        Thread.sleep(5);
        dao.saveOrUpdateService(new ServiceBean("pay", "ojzh://pay"));
        Thread.sleep(5);
        ServiceBean renamed = new ServiceBean("repair 2", "ojzh://repair");
        renamed.setIco("icon");
        // Same link as the first save, so the repair row is updated rather than a third row added.
        dao.saveOrUpdateService(renamed);

        List<ServiceBean> recent = dao.getRecentServices();
        assertEquals(2, recent.size());
        assertEquals("repair 2", recent.get(0).getService_name());
        // repair was used twice and pay once, and repair comes first because it was used last.
        assertEquals(2, recent.get(0).getClick_num());
        assertEquals("icon", recent.get(0).getIco());
        assertEquals(1, recent.get(1).getClick_num());

        // Only known services get a new icon.
        ServiceBean unknown = new ServiceBean("x", "ojzh://unknown");
        unknown.setIco("new");
        dao.updateServiceIcon(unknown);
        ServiceBean pay = new ServiceBean("pay", "ojzh://pay");
        pay.setIco("new");
        dao.updateServiceIcon(pay);
        recent = dao.getRecentServices();
        assertEquals(2, recent.size());
        // pay, at index 1, took the new icon, and the unknown link added no row.
        assertEquals("new", recent.get(1).getIco());

        DaoTestSupport.useVillage(2);
        // Village 2 has no stored uses, so its list is empty.
        assertEquals(0, dao.getRecentServices().size());
    }
}
