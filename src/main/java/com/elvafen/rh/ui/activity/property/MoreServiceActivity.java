/*
 * Shows four-column grids of shortcut, basic and enterprise services from a FirstMainBean. The
 * grids are filled first from the copy cached in the application, then from a fresh request for
 * the current village, whose result is cached again on success. Each grid's adapter is given its
 * list object once, so applyFirstMainBean clears and refills those lists in place and then
 * notifies the adapters. The shortcut grid prefers up to four recently used services from
 * ServiceDao, whose icons and names are first refreshed from the server's lists and written back,
 * and falls back to the home services. refreshLeastUse rebuilds that grid from the database alone.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.FirstMainBean;
import com.elvafen.rh.bridge.ServiceBean;
import com.elvafen.rh.db.dao.ServiceDao;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.adapter.ServiceAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MoreServiceActivity extends BaseActivity {


    @BindView(R.id.rcv_least_use)
    RecyclerView mRcvLeastUse;

    @BindView(R.id.rcv_recomment_service)
    RecyclerView mRcvRecommondService;

    @BindView(R.id.rcv_base_service)
    RecyclerView mRcvBaseService;

    @BindView(R.id.rcv_company_service)
    RecyclerView mRcvCompanyService;

    /**
     * Created in initRecyclers; they must exist before applyFirstMainBean notifies them.
     */
    private ServiceAdapter leastUseAdapter;
    private ServiceAdapter baseServiceAdapter;
    private ServiceAdapter companyServiceAdapter;

    /**
     * Each adapter holds one of these list objects, so they are cleared and refilled rather than
     * reassigned.
     */
    private List<ServiceBean> leastUseList = new ArrayList<>();
    private List<ServiceBean> baseServiceList = new ArrayList<>();
    private List<ServiceBean> companyServiceList = new ArrayList<>();
    private List<ServiceBean> recommendServiceList = new ArrayList<>();

    @Override
    protected int getContentRes() {
        return R.layout.activity_more_service;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("", "更多", null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Runs before the cached and fetched data are applied, since both paths call
        // notifyDataSetChanged on these adapters.
        initRecyclers();

        applyCachedHome();
        fetchFirstMain();
    }

    private void applyCachedHome() {
        // A null cached bean is ignored by applyFirstMainBean, leaving the grids empty until the
        // response arrives.
        FirstMainBean firstMainBean = ZJHApplication.getInstance().getFirstMainBean();
        applyFirstMainBean(firstMainBean);
    }

    //更多服务
    private void fetchFirstMain() {
        long villageId = ZJHApplication.getInstance().getVillageId();
        PortBusinessApi.getInstance().getMoreServices(villageId, new BusinessCallback<FirstMainBean>() {
            @Override
            public void onSuccess(FirstMainBean data) {
                applyResponse(data);
            }

            private void applyResponse(FirstMainBean firstMainBean) {
                applyFirstMainBean(firstMainBean);

                // Cached after display so the next applyCachedHome shows this response first.
                ZJHApplication.getInstance().setFirstMainBean(firstMainBean);
            }

            // On failure the grids keep whatever the cached bean put in them.
            @Override
            public void onError(Request call, ResponseException exception) {

            }
        });
    }

    private void applyFirstMainBean(FirstMainBean firstMainBean) {
        if (firstMainBean == null)
            return;

        //快捷服务
        if (firstMainBean.getHome_service() != null) {
            leastUseList.clear();
            DefaultVillage village = ZJHApplication.getInstance().getDefaultVillage();
            List<ServiceBean> recentServiceBeanList = null;
            // Recent services are read only when a default village is set; otherwise
            // recentServiceBeanList stays null and the fallback below is taken.
            if (village != null) {
                ServiceDao serviceDao = ServiceDao.getInstance();
                recentServiceBeanList = serviceDao.getRecentServices();//从数据库查询常用服务

                // Each recent service is matched by service_url against the basic and then the
                // home services, and takes ico and service_name from the match.
                if(recentServiceBeanList != null && recentServiceBeanList.size() > 0) {

                    //用接口返回的图标和名称更新常用服务
                    for (int j = 0; j < recentServiceBeanList.size(); j++) {
                        //基础服务
                        if (firstMainBean.getBasics_service() != null
                                && firstMainBean.getBasics_service().size() != 0) {
                            for (int i = 0; i < firstMainBean.getBasics_service().size(); i++) {
                                if (firstMainBean.getBasics_service().get(i).getService_url().equals(recentServiceBeanList.get(j).getService_url())) {
                                    recentServiceBeanList.get(j).setIco(firstMainBean.getBasics_service().get(i).getIco());
                                    recentServiceBeanList.get(j).setService_name(firstMainBean.getBasics_service().get(i).getService_name());
                                }
                            }
                        }

                        //首页服务
                        if (firstMainBean.getHome_service() != null
                                && firstMainBean.getHome_service().size() != 0) {
                            // Home services are checked second, so a url present in both lists
                            // ends with the home entry's values; recent url X listed as "A" in
                            // basics and "B" in home is named "B".
                            for (int i = 0; i < firstMainBean.getHome_service().size(); i++) {
                                if (firstMainBean.getHome_service().get(i).getService_url().equals(recentServiceBeanList.get(j).getService_url())) {
                                    recentServiceBeanList.get(j).setIco(firstMainBean.getHome_service().get(i).getIco());
                                    recentServiceBeanList.get(j).setService_name(firstMainBean.getHome_service().get(i).getService_name());
                                }
                            }
                        }
                        // Every recent service is written back, even one that matched nothing.
                        serviceDao.updateServiceIcon(recentServiceBeanList.get(j));
                    }
                }
            }
            // At most four recent services are shown in DAO order: 6 gives the first four and 3
            // gives all 3. Null or empty, including when no default village is set, falls back to
            // every home service.
            if (recentServiceBeanList != null && recentServiceBeanList.size() > 0) {
                int maxNum = 4;
                if (recentServiceBeanList.size() <= maxNum)
                    maxNum = recentServiceBeanList.size();
                for (int i = 0; i < maxNum; i++) {
                    leastUseList.add(recentServiceBeanList.get(i));
                }

            } else  {
                // This fallback has no four-item cap, so the grid can hold more than four
                // services.
                leastUseList.addAll(firstMainBean.getHome_service());
            }
            leastUseAdapter.notifyDataSetChanged();
        }

        //基础服务
        if (firstMainBean.getBasics_service() != null) {
            baseServiceList.clear();
            baseServiceList.addAll(firstMainBean.getBasics_service());
            baseServiceAdapter.notifyDataSetChanged();
        }

        //企业服务
        if (firstMainBean.getEnterprise_service() != null) {
            companyServiceList.clear();
            companyServiceList.addAll(firstMainBean.getEnterprise_service());
            companyServiceAdapter.notifyDataSetChanged();
        }

    }

    private void initRecyclers() {
        // Every grid has four columns, the same as the cap on the shortcut list.
        GridLayoutManager leastUseLayoutManager = new GridLayoutManager(this, 4);
        GridLayoutManager baseServiceLayoutManager = new GridLayoutManager(this, 4);
        GridLayoutManager companyServiceLayoutManager = new GridLayoutManager(this, 4);

        leastUseAdapter = new ServiceAdapter(this, R.layout.item_more_service, leastUseList);
        mRcvLeastUse.setLayoutManager(leastUseLayoutManager);
        mRcvLeastUse.setHasFixedSize(true);
        mRcvLeastUse.setAdapter(leastUseAdapter);

        mRcvBaseService.setLayoutManager(baseServiceLayoutManager);
        mRcvBaseService.setHasFixedSize(true);
        baseServiceAdapter = new ServiceAdapter(this, R.layout.item_more_service, baseServiceList);
        mRcvBaseService.setAdapter(baseServiceAdapter);

        mRcvCompanyService.setLayoutManager(companyServiceLayoutManager);
        mRcvCompanyService.setHasFixedSize(true);
        companyServiceAdapter = new ServiceAdapter(this, R.layout.item_more_service, companyServiceList);
        mRcvCompanyService.setAdapter(companyServiceAdapter);
    }


    /**
     * Rebuilds the shortcut grid from the database only, without the server refresh of icons and
     * names. More than 3 services gives the first four (5 gives items 0 to 3), 1 to 3 gives all of
     * them, and null or empty leaves the grid empty, unlike applyFirstMainBean, which falls back
     * to the home services.
     */
    public void refreshLeastUse() {
        leastUseList.clear();
        List<ServiceBean> servicesList = ServiceDao.getInstance().getRecentServices();
        if (servicesList != null && servicesList.size() > 3) {
            for (int i = 0; i < 4; i++) {
                leastUseList.add(servicesList.get(i));
            }
        } else if (servicesList != null && servicesList.size() > 0)
            leastUseList.addAll(servicesList);
        leastUseAdapter.notifyDataSetChanged();
    }

}
