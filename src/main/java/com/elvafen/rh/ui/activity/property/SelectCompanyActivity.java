/*
 * Lets the user pick a company in a building. It loads the companies for the build_id extra, shows
 * them with a prefix search box, and marks the tapped row as chosen. onCreate runs findViews,
 * initData and bindListeners in that order, because initData sets the adapter on the list found
 * first and the listeners use those views. allCompanies keeps the full loaded set while
 * displayedCompanies holds what the adapter shows, so search filters from the full set and the
 * clear button restores it. A pick either returns the company and city/village to the caller or
 * opens BindPropertyActivity with them.
 */
package com.elvafen.rh.ui.activity.property;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CityVillageVo;
import com.elvafen.rh.bridge.CompanyVo;
import com.elvafen.rh.bridge.SelectorCityListsBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

@SuppressLint("InflateParams")
public class SelectCompanyActivity extends BaseActivity {

    private ListView listView;
    private TextView cityNameView;
    private EditText searchEdit;

    private ImageButton clearButton;
    /**
     * The adapter reads this list, and it stays null until the first successful load or search. After that
     * it is the list returned by the callback, and filtering clears and refills it in place.
     */
    private List<CompanyVo> displayedCompanies;
    private CompanyAdapter adapter;

    /**
     * Full result of the last successful load, held in its own list. Clearing and refilling
     * displayedCompanies during a search therefore never shrinks it.
     */
    private List<CompanyVo> allCompanies = new ArrayList<>();
    private List<SelectorCityListsBean.VillageEntity> villageEntities = new ArrayList<>();

    /**
     * Read from the launching intent and passed on unchanged with whichever company is picked.
     */
    private CityVillageVo cityVillage;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle(getString(R.string.select_company));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: only the tapped position gets the flag and every other displayed
                // row loses it. The flag lives on the CompanyVo objects, which allCompanies
                // shares, so the mark survives filtering and clearing.
                int size = displayedCompanies.size();
                for (int i = 0; i < size; i++) {
                    if (i == position) {
                        displayedCompanies.get(i).setHasChoosed(true);
                    } else {
                        displayedCompanies.get(i).setHasChoosed(false);
                    }
                }
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();

                // With from_bind_property set, the pick goes back to the caller as a "result"
                // bundle holding "cottage" and "city_village", and this screen finishes. Otherwise
                // BindPropertyActivity is started with the same bundle plus the forwarded
                // from_where extra, and this screen stays open.
                if (getIntent().getBooleanExtra("from_bind_property", false)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cottage", displayedCompanies.get(position));
                    bundle.putSerializable("city_village", cityVillage);

                    intent.putExtra("result", bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    intent.setClass(getApplicationContext(), BindPropertyActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cottage", displayedCompanies.get(position));
                    bundle.putSerializable("city_village", cityVillage);

                    intent.putExtra("result", bundle);
                    intent.putExtra("from_where",getIntent().getStringExtra("from_where"));
                    startActivity(intent);

                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the text only hides the clear button. The list keeps its last filtered
                // contents until the clear button refills it.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // Before the first load the list is still null, so one is created and a search
                    // has a list to fill.
                    if (displayedCompanies == null) {
                        displayedCompanies = new ArrayList<>();
                    }
                    displayedCompanies.clear();
                    int size = allCompanies.size();
                    for (int i = 0; i < size; i++) {
                        // Case-sensitive prefix match on the full name. For example, "Gree" keeps
                        // "Green Co" but drops "green co" and "Evergreen Co".
                        if (allCompanies.get(i).getCompany_fullname().startsWith(s.toString())) {
                            displayedCompanies.add(allCompanies.get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button. The list is
                // then refilled with every loaded company and the keyboard is dismissed.
                searchEdit.setText("");
                displayedCompanies.clear();
                displayedCompanies.addAll(allCompanies);
                adapter.notifyDataSetChanged();
                hideSoftKeyboard();
            }
        });
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.building_select_list);
        listView.setEmptyView(findViewById(R.id.listview_empty));
        cityNameView = (TextView) findViewById(R.id.property_city_name);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
    }

    private void initData() {
        adapter = new CompanyAdapter();
        listView.setAdapter(adapter);

        // The launching intent must carry a villageVo bundle with a city_village entry.
        cityVillage = (CityVillageVo) getIntent().getBundleExtra("villageVo").getSerializable("city_village");
        loadCompanies();
    }

    private void loadCompanies() {
        // -1 is the default when the extra is absent, so a missing id stops here with a toast and
        // no request is sent.
        final Long buildId = getIntent().getLongExtra("build_id", -1);

        if (buildId == -1) {
            ToastUtils.show(this, "楼栋ID错误");
            return;
        }

        // Without a network the request is skipped and the list stays empty, so the empty view set
        // in findViews is shown.
        if (NetworkUtils.isNetworkAvailable(this) == false) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }

        PortBusinessApi.getInstance().getCompaniesByBuilding(buildId, new BusinessCallback<List<CompanyVo>>() {
            @Override
            public void onSuccess(List<CompanyVo> data) {
                showCompanies(data);
            }

            @Override
            public void onError(Request call, ResponseException ex) {

            }

            public void showCompanies(List<CompanyVo> companyVos) {
                // Results that arrive after the activity starts finishing, or null data, are
                // dropped.
                if (isFinishing() || companyVos == null)
                    return;

                allCompanies.clear();
                // The adapter takes the callback's own list, and allCompanies gets a copy of its
                // elements, so later in-place filtering leaves the full set intact.
                displayedCompanies = companyVos;
                allCompanies.addAll(displayedCompanies);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class CompanyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports zero rows until the first load or search creates the list.
            return displayedCompanies == null ? 0 : displayedCompanies.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedCompanies == null ? null : displayedCompanies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CompanyViewHolder holder;
            if (convertView == null) {
                holder = new CompanyViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).
                        inflate(R.layout.simple_expandable_list_child, parent, false);

                holder.nameView = (TextView) convertView.findViewById(R.id.expanable_listview_child);
                holder.checkView = (ImageView) convertView.findViewById(R.id.iv_choosed);
                convertView.setTag(holder);
            } else {
                holder = (CompanyViewHolder) convertView.getTag();
            }

            holder.nameView.setText(displayedCompanies.get(position).getCompany_fullname());
            // Both branches set both the check icon and the text colour, because a recycled row
            // may still show another row's state.
            if (displayedCompanies.get(position).isHasChoosed()) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(getResources().getColor(R.color.main_blue));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.color_selector_black_blue));
                holder.checkView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches the name text view and the check icon of one row.
     */
    public class CompanyViewHolder {
        TextView nameView;
        ImageView checkView;
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_select_company;
    }
}
