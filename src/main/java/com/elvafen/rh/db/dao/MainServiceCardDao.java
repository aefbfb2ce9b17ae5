/*
 * Stores the logged-in user's home screen service cards in a local ORMLite table and decides which
 * of them to show. saveCards merges a server list into the table: it drops stale non-local rows,
 * then inserts new cards or re-sorts existing ones. The read methods load the user's rows through
 * getCardsByUser, filter them with isValidCard or isShowableCard, and order them with
 * CardComparator. removeCard and unsubscribeCard look up the matching row first and delete it only
 * when the remote call succeeds. When there is no login info or user id, user id 0 is used for
 * both queries and inserts.
 */
package com.elvafen.rh.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.db.DatabaseHelper;
import com.elvafen.rh.db.bean.MainServiceCardBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;

public class MainServiceCardDao {

    private DatabaseHelper databaseHelper;
    /**
     * Typed DAO over the card table, keyed by an integer id. The queries here filter on the
     * dynamic_no, user_id and card_id columns.
     */
    private Dao<MainServiceCardBean, Integer> cardDao;

    /**
     * Lazy holder idiom: the instance is built on the first call, and class initialization makes
     * that happen once, even across threads.
     */
    public static MainServiceCardDao getInstance(){
        return CardDaoHolder.instance;
    }

    private static class CardDaoHolder{
        private static MainServiceCardDao instance = new MainServiceCardDao();
    }

    private MainServiceCardDao(){
        try {
            databaseHelper = DatabaseHelper.getInstance();
            cardDao = databaseHelper.getDao(MainServiceCardBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 卡片删除请求
     * @param card
     */
    public void removeCard(final MainServiceCardBean card){
        // Falls back to 0 when login info or its user id is missing, so the lookup then matches
        // rows that were saved under user 0.
        Long userID = 0L;
        if (ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getUserID() != null){
            userID = ZJHApplication.getInstance().getLoginInfo().getUserID();
        }
        try {
            String dynamic_no = card.getDynamic_no();
            final String card_id = card.getCard_id();
            // The row is read before the network call and captured by the callback, so the delete
            // acts on the row as it was when the request started.
            Where<MainServiceCardBean, Integer> where = cardDao.queryBuilder().where();
            where.eq("dynamic_no",dynamic_no).and().eq("user_id",userID).and().eq("card_id",card_id);
            final List<MainServiceCardBean> cards = where.query();
            // ORMLite returns an empty list rather than null, so this guard never stops an empty
            // result; the callback then skips the local delete.
            if (cards == null){
                return;
            }
            // card_id must be a numeric string here, because Integer.valueOf throws
            // NumberFormatException otherwise, and that exception is not caught by the
            // SQLException handler.
            PortBusinessApi.getInstance().deleteServiceCard(Integer.valueOf(card_id), dynamic_no, new BusinessCallback<String>() {
                // Failures are ignored, so the local row stays until a later request succeeds.
                @Override
                public void onError(Request call, ResponseException exception) {

                }

                @Override
                public void onSuccess(String data) {
                    deleteLocal(data);
                }

                // Only the first matching row is deleted; any duplicates with the same dynamic_no,
                // user and card_id stay in the table.
                public void deleteLocal(String data){
                    if (cards.isEmpty()){
                        return;
                    }
                    try {
                        cardDao.delete(cards.get(0));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订阅卡片
     * @param card
     */
    public void unsubscribeCard(MainServiceCardBean card){
        Long userID = 0L;
        if (ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getUserID() != null){
            userID = ZJHApplication.getInstance().getLoginInfo().getUserID();
        }

        try {
            String dynamic_no = card.getDynamic_no();
            String card_id = card.getCard_id();
            Where<MainServiceCardBean, Integer> where = cardDao.queryBuilder().where();
            where.eq("dynamic_no",dynamic_no).and().eq("user_id",userID).and().eq("card_id",card_id);
            final List<MainServiceCardBean> cards = where.query();
            if (cards == null){
                return;
            }
            // Follows the same flow as removeCard, but the request carries 0 and the dynamic
            // number instead of the card id; on success the first matching local row is removed.
            PortBusinessApi.getInstance().getServiceCardDynamic(0, dynamic_no, new BusinessCallback<String>() {
                @Override
                public void onError(Request call, ResponseException exception) {

                }

                @Override
                public void onSuccess(String data) {
                    deleteLocal(data);
                }

                public void deleteLocal(String data){
                    if (cards.isEmpty()){
                        return;
                    }
                    try {
                        cardDao.delete(cards.get(0));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends 1 with the dynamic number and passes the success body to onCardResult; no local rows
     * change here.
     */
    public void unsubscribeDynamic(String dynamic_no){
        PortBusinessApi.getInstance().getServiceCardDynamic(1, dynamic_no, new BusinessCallback<String>() {
            @Override
            public void onError(Request call, ResponseException exception) {

            }

            @Override
            public void onSuccess(String data) {
                onCardResult(data);
            }
        });
    }

    /**
     * Receives the raw success body of unsubscribeDynamic; with an empty body the response has no
     * effect.
     */
    public void onCardResult(String result){
    }

    /**
     * 保存首页卡片列表
     * @param cardsByUser
     */
    public void saveCards(List<MainServiceCardBean> cardsByUser){
        // Null or empty input returns at once, so an empty server list never clears the stored
        // cards.
        if (cardsByUser == null || cardsByUser.size() == 0){
            return;
        }
        Long userID = 0L;
        if (ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getUserID() != null){
            userID = ZJHApplication.getInstance().getLoginInfo().getUserID();
        }
        // Pruning runs only for a logged-in user. Each stored non-local card without an entry in
        // cardsByUser that has the same card_id and dynamic_no is deleted, while local cards are
        // kept.
        if (userID != 0){
            List<MainServiceCardBean> cardList = getCardsByUser(userID);
            int cardsSize = cardList.size();
            // cardList is a snapshot from the query; deleting rows from the database does not
            // shrink it, so the fixed cardsSize stays valid.
            for (int i = 0; i < cardsSize; i++) {
                if (!cardList.get(i).isLocation()){
                    boolean isValidData = false;
                    for (MainServiceCardBean bean:cardsByUser) {
                        if (cardList.get(i).getCard_id().equals(bean.getCard_id())
                                && cardList.get(i).getDynamic_no().equals(bean.getDynamic_no())){
                            isValidData = true;
                            break;
                        }
                    }

                    if (!isValidData){
                        if (!cardList.get(i).isLocation()){
                            try {
                                cardDao.delete(cardList.get(i));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        try {
            for (MainServiceCardBean bean : cardsByUser) {
                // Cards with a template number above 9 are never stored: template 12 is skipped,
                // while 5 or 9 passes. template_no must be numeric, or parsing throws.
                int templateNo = Integer.valueOf(bean.getTemplate_no());
                if (templateNo > 9){
                    continue;
                }
                String dynamicNo = bean.getDynamic_no();
                String cardId = bean.getCard_id();
                Where<MainServiceCardBean, Integer> where = cardDao.queryBuilder().where();
                where.eq("dynamic_no", dynamicNo).and().eq("user_id", userID).and().eq("card_id",cardId);
                List<MainServiceCardBean> cardList = where.query();
                // A new card gets the current time as its interject time, which later starts the
                // die-out window checked by isValidCard and isShowableCard.
                if (cardList == null || cardList.size() == 0){
                    bean.setCard_interject_time(String.valueOf(System.currentTimeMillis()));
                    bean.setUser_id(userID);
                    // A card whose button action contains the upgrade link records the app's
                    // version code at save time; the filters later compare it with the running
                    // version.
                    if (bean.getCard_buttonaction().contains("ojzh://upgrade")){
                        bean.setVersion(DensityUtils.getVersionCode(ZJHApplication.getInstance()));
                    }
                    cardDao.create(bean);
                }else {
                    // An existing row only has sort and card_sort refreshed, and only when either
                    // one differs; other fields of the server bean are not copied.
                    if (!(cardList.get(0).getSort().equals(bean.getSort())
                        && cardList.get(0).getCard_sort().equals(bean.getCard_sort()))){
                        cardList.get(0).setSort(bean.getSort());
                        cardList.get(0).setCard_sort(bean.getCard_sort());
                        cardDao.update(cardList.get(0));
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 筛选出当前用户有效的基础推送卡片（模板 5 和 8）
     * @return
     */
    public List<MainServiceCardBean> getValidCards(){
        // Loads every row of the current user (0 when logged out), keeps those accepted by
        // isValidCard, then orders them with CardComparator.
        List<MainServiceCardBean> returnList = new ArrayList<>();
        Long userID = 0L;
        if (ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getUserID() != null){
            userID = ZJHApplication.getInstance().getLoginInfo().getUserID();
        }
        for (MainServiceCardBean bean : getCardsByUser(userID)) {
            if (isValidCard(bean)){
                returnList.add(bean);
            }
        }
        Collections.sort(returnList, new CardComparator());
        return returnList;
    }

    /**
     * Raw Comparator, so both arguments are cast to MainServiceCardBean. Apart from the template 3
     * rule, cards are ordered by sort descending, then card_sort descending, then card_addtime
     * descending. For example, sorts 5 and 2 put the card with 5 first. A null sort or card_sort
     * on either side counts as a tie and falls through to the next key.
     */
    class CardComparator implements Comparator{

        @Override
        public int compare(Object o, Object t1) {
            MainServiceCardBean cardBean1 = (MainServiceCardBean) o;
            MainServiceCardBean cardBean2 = (MainServiceCardBean) t1;
            // A template 3 card is placed before a card of any other template, whichever side it is on.
            int template1 = Integer.valueOf(cardBean1.getTemplate_no());
            int template2 = Integer.valueOf(cardBean2.getTemplate_no());
            if (template1 == 3 && template2 != 3){
                return -1;
            }else if (template2 == 3 && template1 != 3){
                return 1;
            }else {
                int sort = 0;
                if (cardBean2.getSort() != null && cardBean1.getSort() != null){
                    sort = Long.valueOf(cardBean2.getSort()).compareTo(Long.valueOf(cardBean1.getSort()));
                }
                if (sort == 0){
                    int card_sort = 0;
                    if (cardBean2.getCard_sort() != null && cardBean1.getCard_sort() != null){
                        card_sort = Long.valueOf(cardBean2.getCard_sort()).compareTo(Long.valueOf(cardBean1.getCard_sort()));
                    }
                    if (card_sort == 0){
                        // The last tie-breaker parses card_addtime without a null check, so it
                        // must be a numeric string.
                        return Long.valueOf(cardBean2.getCard_addtime()).compareTo(Long.valueOf(cardBean1.getCard_addtime()));
                    }else {
                        return card_sort;
                    }
                }else {
                    return sort;
                }
            }
        }
    }

    /**
     * 除去基础推送卡片，其他全部拿到
     * @return
     */
    public List<MainServiceCardBean> getDisplayCards(){
        // Uses the same load and sort as getValidCards but filters with isShowableCard, which
        // leaves out templates 5, 7, 8 and 9.
        List<MainServiceCardBean> returnList = new ArrayList<>();
        Long userID = 0L;
        if (ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getUserID() != null){
            userID = ZJHApplication.getInstance().getLoginInfo().getUserID();
        }
        for (MainServiceCardBean bean : getCardsByUser(userID)) {
            if (isShowableCard(bean)){
                returnList.add(bean);
            }
        }
        Collections.sort(returnList, new CardComparator());
        return returnList;
    }

    /**
     * 除去基础推送卡片，其他全部拿到（最多 3 张）
     * @return
     */
    public List<MainServiceCardBean> getHomeCards(){
        List<MainServiceCardBean> returnList = new ArrayList<>();
        Long userID = 0L;
        if (ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getUserID() != null){
            userID = ZJHApplication.getInstance().getLoginInfo().getUserID();
        }
        for (MainServiceCardBean bean : getCardsByUser(userID)) {
            if (isShowableCard(bean)){
                returnList.add(bean);
            }
        }
        Collections.sort(returnList, new CardComparator());
        List<MainServiceCardBean> homeCards = new ArrayList<>();
        // Keeps the first three cards after sorting: five showable cards give the top three, and
        // two give both.
        if (returnList.size() > 3){
            for (MainServiceCardBean card: returnList) {
                if (homeCards.size() < 3){
                    homeCards.add(card);
                }
            }
        }else {
            homeCards.addAll(returnList);
        }
        return homeCards;
    }

    /**
     * 卡片是否为有效的基础推送卡片
     * @param cardBean
     * @return
     */
    private boolean isValidCard(MainServiceCardBean cardBean){
        // Checks run in order and the first one that fails rejects the card: local cards, outdated
        // upgrade cards, templates above 9, a past absolute expiry, and then the day-based window.
        // Only templates 5 and 8 can pass.
        long shownTime;
        long expireTime;
        long interjectTime;

        if (cardBean.isLocation()){
            return false;
        }

        if (cardBean.getCard_buttonaction().contains("ojzh://upgrade")){
            int version = cardBean.getVersion();
            int frameworkVersion = DensityUtils.getVersionCode(ZJHApplication.getInstance());
            // An upgrade card saved under a lower version code than the running app is rejected;
            // an equal or higher code lets it through.
            if (version < frameworkVersion){
                return false;
            }
        }

        //within the live time
        interjectTime = cardBean.getCard_interject_time()==null?0:Long.valueOf(cardBean.getCard_interject_time());
        // card_dieouttime counts days; null is read as 0, which means there is no day window.
        shownTime = cardBean.getCard_dieouttime()==null?0l:Long.valueOf(cardBean.getCard_dieouttime());
        if (cardBean.getTemplate_no() != null && Integer.valueOf(cardBean.getTemplate_no()) > 9){
            return false;
        }
        // card_expiretime is in seconds, so it is multiplied by 1000 before the comparison with
        // the clock; null or 0 means there is no absolute expiry.
        if (cardBean.getCard_expiretime() != null
                && Long.valueOf(cardBean.getCard_expiretime()) != 0l
                && Long.valueOf(cardBean.getCard_expiretime())*1000 < System.currentTimeMillis()){
            return false;
        }
        // With no die-out days, the template alone decides: 5 or 8 passes, anything else fails.
        if (shownTime == 0l){
            if (Integer.valueOf(cardBean.getTemplate_no()) != 5 && Integer.valueOf(cardBean.getTemplate_no()) != 8){
                return false;
            }else {
                return true;
            }
        }
        // The window ends at the interject time plus the die-out days in milliseconds; 3 days add
        // 259,200,000 ms. The card is rejected once DateUtils2.startOfDay of that end time is
        // earlier than now.
        expireTime = interjectTime+shownTime*24l*60l*60l*1000l;
        if (DateUtils2.startOfDay(expireTime) < System.currentTimeMillis()){
            return false;
        }
        if (Integer.valueOf(cardBean.getTemplate_no()) != 5 && Integer.valueOf(cardBean.getTemplate_no()) != 8){
            return false;
        }
        return true;
    }

    /**
     * Counterpart of isValidCard for the other card kinds: templates 5, 7, 8 and 9 are rejected
     * first, and after the same local, upgrade, template and expiry checks, a card with no die-out
     * days is always shown.
     */
    private boolean isShowableCard(MainServiceCardBean cardBean){
        long shownTime;
        long expireTime;
        long interjectTime;

        if (Integer.valueOf(cardBean.getTemplate_no()) == 5
                || Integer.valueOf(cardBean.getTemplate_no()) == 7
                || Integer.valueOf(cardBean.getTemplate_no()) == 8
                || Integer.valueOf(cardBean.getTemplate_no()) == 9){
            return false;
        }

        if (cardBean.isLocation()){
            return false;
        }

        if (cardBean.getCard_buttonaction().contains("ojzh://upgrade")){
            int version = cardBean.getVersion();
            int frameworkVersion = DensityUtils.getVersionCode(ZJHApplication.getInstance());
            if (version < frameworkVersion){
                return false;
            }
        }

        //within the live time
        interjectTime = cardBean.getCard_interject_time()==null?0:Long.valueOf(cardBean.getCard_interject_time());
        shownTime = cardBean.getCard_dieouttime()==null?0l:Long.valueOf(cardBean.getCard_dieouttime());
        if (cardBean.getTemplate_no() != null && Integer.valueOf(cardBean.getTemplate_no()) > 9){
            return false;
        }
        if (cardBean.getCard_expiretime() != null
                && Long.valueOf(cardBean.getCard_expiretime()) != 0l
                && Long.valueOf(cardBean.getCard_expiretime())*1000 < System.currentTimeMillis()){
            return false;
        }
        if (shownTime == 0l){
            return true;
        }
        expireTime = interjectTime+shownTime*24l*60l*60l*1000l;
        if (DateUtils2.startOfDay(expireTime) < System.currentTimeMillis()){
            return false;
        }

        return true;
    }

    /**
     * Returns every stored row for userID, or the empty list built here if the query throws, so
     * callers can iterate without a null check.
     */
    public List<MainServiceCardBean> getCardsByUser(long userID){
        List<MainServiceCardBean> cardBeans = new ArrayList<>();

        try {
            Where<MainServiceCardBean, Integer> where = cardDao.queryBuilder().where();
            where.eq("user_id", userID);
            cardBeans = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return cardBeans;
    }
}
