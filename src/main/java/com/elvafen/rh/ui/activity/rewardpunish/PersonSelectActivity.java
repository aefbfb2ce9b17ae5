/*
 * Hosts a person-picking fragment and hands its choice back to the caller. On create it reads any
 * earlier selection and a village id from the starting intent, then shows PersonSelectFragment in
 * person_select_container with them and selectMode. The title bar's confirm action copies the
 * fragment's selected persons into selectedPersons and returns them under selectedList with
 * RESULT_OK before finishing. Each touch event is passed to the registered TouchListeners before
 * normal dispatch.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.ui.activity.BaseActivity;

import java.util.ArrayList;

public class PersonSelectActivity extends BaseActivity{

    private PersonSelectFragment fragment;
    public static final Long selectMode = 1L;
    public interface TouchListener{
        boolean onTouch(MotionEvent event);
    }

    private ArrayList<DynamicPersonInfoBean> selectedPersons = new ArrayList<>();
    /**
     * Listeners are kept in registration order and all of them are called for every touch in
     * dispatchTouchEvent.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>(10);

    @Override
    protected int getContentRes(){
        return R.layout.activity_person_select_list;
    }

    @Override
    protected void initTitle(){
        super.initTitle();
        mTitleBuilder.initTitleBar(0, null, null, getString(R.string.attendants), 0, 0
                , getString(R.string.confirm), null, new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // The list is cleared and refilled so the result holds exactly the
                        // fragment's current selection, not the one passed in at start.
                        if(selectedPersons == null) selectedPersons = new ArrayList<>();
                        selectedPersons.clear();

                        ArrayList<DynamicPersonInfoBean> list = fragment.getSelectedPersons();
                        selectedPersons.addAll(list);

                        Intent data = new Intent();
                        // Uses the same key as the incoming extra read in loadIntentData.
                        data.putExtra("selectedList", selectedPersons);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }, null);
    }

    private void initViews(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        initViews();
        loadIntentData();
    }

    private void loadIntentData(){
        Intent intent = getIntent();
        if(intent == null) return;
        // An absent or empty incoming list leaves selectedPersons empty before it is handed to the
        // fragment.
        ArrayList<DynamicPersonInfoBean> selects = intent.getParcelableArrayListExtra("selectedList");
        if(selects != null && selects.size() > 0){
            selectedPersons.addAll(selects);
        }

        // -1 is the default when the caller sends no village id.
        Long current_village_id = intent.getLongExtra("current_village_id", -1L);
        fragment = PersonSelectFragment.newInstance(selectedPersons, current_village_id, selectMode);
        getSupportFragmentManager().beginTransaction().replace(R.id.person_select_container, fragment, "staff").commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        for(TouchListener listener : touchListeners){
            // Return values are ignored, so listeners observe every touch but can't consume it,
            // and the activity then dispatches it as usual.
            listener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void addTouchListener(TouchListener listener){
        touchListeners.add(listener);
    }
}
