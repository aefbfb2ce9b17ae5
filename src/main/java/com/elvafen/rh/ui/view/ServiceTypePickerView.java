/*
 * Fetches the service type list once, at construction, and turns it into two parallel name lists
 * for a two-column options picker: top-level names, and for each top-level entry a list of its
 * child names. The request callback fills the shared lists, showPicker builds a new picker from
 * them on each call, and getServiceType maps a first-column index back to its bean. Callers must
 * wait for the response, because until it arrives showPicker returns without showing anything.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.ServiceTypeBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ServiceTypePickerView {

    private Context context;
    /**
     * Beans, top-level names and child name lists share one index: entry i of each comes from the
     * same response item.
     */
    private List<ServiceTypeBean> serviceTypes = new ArrayList<>();
    private ArrayList<String> typeNames = new ArrayList<>();
    private ArrayList<ArrayList<String>> childTypeNames = new ArrayList<>();

    public ServiceTypePickerView(Context context) {
        this.context = context;
        loadServiceTypes();
    }



    private void loadServiceTypes() {
        PortBusinessApi.getInstance().getServiceTypes(new BusinessCallback<List<ServiceTypeBean>>() {
            @Override
            public void onSuccess(List<ServiceTypeBean> response) {
                fillServiceTypes(response);
            }

            // Appends rather than replaces, so each response item adds one entry to every list; a
            // type with children A and B adds its own name to typeNames and the list [A, B] to
            // childTypeNames.
            public void fillServiceTypes(List<ServiceTypeBean> serviceTypes) {
                ServiceTypePickerView.this.serviceTypes.addAll(serviceTypes);
                for (ServiceTypeBean serviceType : serviceTypes) {
                    typeNames.add(serviceType.getName());

                    ArrayList<String> childNames = new ArrayList<>();
                    for (ServiceTypeBean.ChildType childType : serviceType.getChild()) {
                        childNames.add(childType.getName());
                    }
                    childTypeNames.add(childNames);
                }
            }

            @Override
            public void onError(Request call, ResponseException response) {

            }
        });
    }

    /**
     * A new picker is built on every call; the listener receives the selected first and second
     * column indexes, and the first one can be passed to getServiceType.
     */
    public void showPicker(OnOptionsSelectListener listener) {
        // nothing to show until the service types have been loaded
        if (typeNames.size() == 0 || childTypeNames.size() == 0) {
            return;
        }

        OptionsPickerView pickerView = new OptionsPickerBuilder(context, listener)
                .setTextColorCenter(Color.BLACK)
                .setTextColorOut(Color.BLACK)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setSubmitColor(ContextCompat.getColor(context, R.color.norm_blue))
                .setCancelColor(ContextCompat.getColor(context, R.color.norm_blue))
                .setContentTextSize(20)
                .setLineSpacingMultiplier(2.0F)
                .build();
        // The second column is linked to the first: selecting top-level entry i shows
        // childTypeNames.get(i).
        pickerView.setPicker(typeNames, childTypeNames);
        pickerView.show();
    }

    /**
     * Throws IndexOutOfBoundsException before the list has loaded, or for an index past the last
     * type.
     */
    public ServiceTypeBean getServiceType(int position) {
        return serviceTypes.get(position);
    }

}
