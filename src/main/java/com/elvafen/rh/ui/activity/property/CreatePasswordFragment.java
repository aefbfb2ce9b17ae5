/*
 * Lets the user pick a property project and request a temporary pass password for it, then copy or
 * share that password. onActivityCreated wires the views and loads the user's project list;
 * initVillages builds a name array aligned with that list and preselects the first entry's userId
 * and position. Choosing another name in the dialog replaces that selection, and the create button
 * sends the selected userId to createLianDongPassword. A successful reply stores the password,
 * shows the share area and enables sharing on the host activity, which must be
 * TemporaryThroughPasswordActivity.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.LianDongPasswordRecord;
import com.elvafen.rh.bridge.LianDongUserInfo;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.view.LoopProgressBar;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

public class CreatePasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept across view recreation so onCreateView returns the same inflated tree instead of
     * inflating again.
     */
    private View  rootView;
    private TextView passwordText,villageNameText,timeHintText;
    private LoopProgressBar progressBar;
    /**
     * Cast from getActivity(); hosting this fragment in any other activity throws
     * ClassCastException.
     */
    private TemporaryThroughPasswordActivity activity;
    private LinearLayout shareLayout;
    /**
     * userInfos and villageNames are index-aligned: villageNames[i] is
     * userInfos.get(i).getPosition().
     */
    private List<LianDongUserInfo> userInfos;
    private String  villageName;
    private String[] villageNames;
    /**
     * The project user id sent when requesting a password; null until the list loads.
     */
    private String userId;
    private ClipboardManager clipboardManager;
    /**
     * Null until a password request succeeds; copy and share use whatever value it holds.
     */
    private String password;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.create_password_fragment, container, false);

        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState );
        // initViews runs first because the load callback writes to villageNameText.
        initViews();
        loadVillages();
        activity = (TemporaryThroughPasswordActivity)getActivity();
    }

    private void initVillages() {
        if (this.userInfos==null)
            return;

        // The array has the full list size, but a null element stops the loop; for [A, null, C]
        // the array ends as {A's position, null, null}.
        villageNames=new String[userInfos.size()];
        for (int i=0;i<userInfos.size();i++) {
            LianDongUserInfo userInfo = userInfos.get(i);
            if (userInfo == null)
                break;
            // The first entry becomes the default selection, so a password can be requested
            // without opening the dialog.
            if(i==0){
                userId =userInfo.getUserId();
                villageName = userInfo.getPosition();
                villageNameText.setText(villageName);
            }
            villageNames[i] = userInfo.getPosition();
        }
    }

    private void loadVillages(){
        // With no network nothing is loaded, villageNames stays null and tapping the project name
        // does nothing.
        if( !NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), R.string.network_unavailable);
            return;
        }
        showLoadingDialog();

        PortBusinessApi.getInstance().getLianDongCottages( new BusinessCallback<List<LianDongUserInfo>>(){

            @Override
            public void onSuccess( List<LianDongUserInfo> t ) {
                onVillagesLoaded(t );
            }

            public void onVillagesLoaded( List<LianDongUserInfo> userInfos){
                // A null activity means the fragment is detached, so it returns before touching
                // any view.
                if( getActivity() == null )
                    return;
                dismissLoadingDialog();
                CreatePasswordFragment.this.userInfos = userInfos;
                initVillages();
            }

            @Override
            public void onError( Request r, ResponseException e ) {
                // On failure userInfos and villageNames stay unchanged, so an earlier selection,
                // if any, remains.
                dismissLoadingDialog();
            }
        } );
    }

    private void initViews() {
        shareLayout = (LinearLayout) rootView.findViewById(R.id.share_parent);
        passwordText = (TextView) rootView.findViewById(R.id.create_password_textView);
        progressBar = (LoopProgressBar) rootView.findViewById(R.id.password_progress);
        villageNameText = (TextView) rootView.findViewById(R.id.create_password_village_name);
        timeHintText = (TextView) rootView.findViewById(R.id.create_password_time_hint);
        rootView.findViewById(R.id.sms_share).setOnClickListener(this);
        rootView.findViewById(R.id.weiXin_share).setOnClickListener(this);
        rootView.findViewById(R.id.password_copy).setOnClickListener(this);
        rootView.findViewById(R.id.create_password).setOnClickListener(this);
        villageNameText.setOnClickListener(this);
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_password_village_name://点击选择物业项目
                // The dialog opens only once at least one project name exists.
                if (villageNames == null || villageNames.length < 1) {
                    return;
                } else {
                    CustomListDialogFragment.show(getActivity(), "请选择物业项目", villageNames, new OnListItemSelectedListener() {
                        @Override
                        public void onListItemSelected(String itemDescription, int position) {
                            // position indexes userInfos directly because villageNames was built
                            // from it in the same order.
                            LianDongUserInfo userInfo = userInfos.get(position);
                            userId = userInfo.getUserId();
                            villageNameText.setText(userInfo.getPosition());
                            villageName = userInfo.getPosition();
                        }
                    });
                }
                break;
            case R.id.create_password://点击获取密码
                requestPassword();
                break;
            case R.id.password_copy://点击复制密码
                ClipData mClipData = ClipData.newPlainText("text", password);
                clipboardManager.setPrimaryClip(mClipData);
                // The toast shows the copied text between tab characters.
                ToastUtils.show(getActivity(),"通行密码\t" + password + "\t复制成功");

                break;
            case R.id.sms_share://点击短信分享
                activity.shareBySms(villageName, password);
                break;
            case R.id.weiXin_share://点击微信分享
                // The six-hour validity is only text in the message; nothing here enforces it.
                String weixinMsg = "前往“" + villageName + "”的临时通行密码为【" + password + "】,有效期为6小时，请妥善保管与使用";
                activity.shareHelper.shareTextToWechat(weixinMsg);
                break;
        }
    }

    private void  requestPassword(){
        if( !NetworkUtils.isNetworkAvailable(getActivity())){
            ToastUtils.show(getActivity(), R.string.network_unavailable);
            return;
        }
        // Hidden again on error or on a non-null success; a null record leaves every view
        // unchanged.
        progressBar.setVisibility(View.VISIBLE);

        PortBusinessApi.getInstance().createLianDongPassword(userId, new BusinessCallback<LianDongPasswordRecord>(){
            @Override
            public void onSuccess(LianDongPasswordRecord result){
                onPasswordLoaded(result);
            }

            public void onPasswordLoaded(LianDongPasswordRecord record){
                if(getActivity() == null) return;
                if (record==null)
                    return;
                activity.setShareEnabled(true);
                progressBar.setVisibility( View.GONE );
                shareLayout.setVisibility(View.VISIBLE);
                // A null password is shown and stored as an empty string.
                String pwdStr = record.getPassword() == null ? "" : record.getPassword() ;
                passwordText.setText( pwdStr);
                 password =pwdStr;
                // Turning the text blue, together with the time hint, marks that a real password
                // replaced the placeholder.
                passwordText.setTextColor(getResources().getColor(R.color.blue));
                timeHintText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Request r, ResponseException e){
                progressBar.setVisibility( View.GONE );

            }
        });
    }
}
