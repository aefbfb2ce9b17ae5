/*
 * Checks MainServiceCardDao. saveCards replaces the logged-in user's stored cards with the list
 * from the server and drops some templates, and getCardsByUser reads the cards back for one user
 * id. The login is set first because the user id stamped on each card comes from it.
 */
package com.elvafen.rh.db.dao;

import static org.junit.Assert.assertEquals;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.db.bean.MainServiceCardBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class MainServiceCardDaoTest {

    private MainServiceCardDao dao;

    @Before
    public void setUp() throws Exception {
        dao = DaoTestSupport.freshDao(MainServiceCardDao.class);
    }

    private static MainServiceCardBean card(String id, String template, String sort) {
        MainServiceCardBean card = new MainServiceCardBean();
        card.setCard_id(id);
        card.setDynamic_no("d" + id);
        card.setTemplate_no(template);
        card.setSort(sort);
        card.setCard_sort("0");
        card.setCard_buttonaction("ojzh://notice");
        return card;
    }

    @Test
    public void cardsFromTheServerReplaceTheUsersStoredCards() {
        DaoTestSupport.login(7);
        dao.saveCards(Arrays.asList(card("1", "5", "1"), card("2", "3", "1"), card("3", "12", "1")));

        List<MainServiceCardBean> stored = dao.getCardsByUser(7);
        // Templates above 9 are not kept.
        assertEquals(2, stored.size());
        // The user id 7 comes from the login, since the test cards carry none.
        assertEquals(7, stored.get(0).getUser_id());

        // The next answer drops card 2 and re-sorts card 1.
        dao.saveCards(Arrays.asList(card("1", "5", "9"), card("4", "8", "1")));
        stored = dao.getCardsByUser(7);
        // Card 2, missing from the new list, is gone, so the stored set is replaced, not merged.
        assertEquals(2, stored.size());
        assertEquals("1", stored.get(0).getCard_id());
        assertEquals("9", stored.get(0).getSort());
        assertEquals("4", stored.get(1).getCard_id());
        // User 8 gets an empty list rather than null.
        assertEquals(0, dao.getCardsByUser(8).size());
    }
}
