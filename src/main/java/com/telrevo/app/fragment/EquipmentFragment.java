/*
 * Loads every piece of equipment from the server once, in setData, and splits the items into four
 * lists by item_state: 0 goes to ok, 1 to loss, 2 to lost, 3 to fault. The state-0 list is shown
 * first. Checking one of the four radio buttons then swaps the ListView adapter to the matching
 * list. The lists are shared fields that the response callback fills and the checked-change
 * handler reads. They are empty until a response with msgId 0 arrives.
 */
package com.telrevo.app.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.telrevo.app.R;
import com.telrevo.app.adapter.EquipInfoAdapter;
import com.telrevo.app.data.HttpUrl;
import com.telrevo.app.model.EquipInfo;
import com.telrevo.app.model.EquipInfoResponse;
import com.telrevo.app.tools.ToastUtil;
import com.elterix.libcore.base.BaseFragment;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestManager;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.viewinject.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EquipmentFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.ok)
    private RadioButton ok;
    @ViewInject(R.id.loss)
    private RadioButton loss;
    @ViewInject(R.id.lost)
    private RadioButton lost;
    @ViewInject(R.id.fault)
    private RadioButton fault;
    @ViewInject(R.id.list_view)
    private ListView list_view;

    /**
     * Holds the raw list from the last successful response before it is split into the four state
     * lists.
     */
    public List<EquipInfo> info;
    /**
     * getdata appends to these lists without clearing them, so each successful response adds to
     * what they already hold.
     */
    public List<EquipInfo> okInfo = new ArrayList<EquipInfo>();
    public List<EquipInfo> lossInfo = new ArrayList<EquipInfo>();
    public List<EquipInfo> lostInfo = new ArrayList<EquipInfo>();
    public List<EquipInfo> faultInfo = new ArrayList<EquipInfo>();
    protected RequestManager mRequestManager;

    /**
     * Left empty; the radio buttons are handled in onCheckedChanged instead.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_equipment;
    }

    @Override
    public View[] addOnClickEvent() {
        return new View[]{ok, loss, lost, fault};
    }

    @Override
    public void setData() {
        mRequestManager = RequestManager.getInstance();
        getdata();
    }

    @Override
    public void setViewActions() {
        // Each of the four buttons reports to the same onCheckedChanged, which tells them apart by
        // view id.
        ok.setOnCheckedChangeListener(this);
        loss.setOnCheckedChangeListener(this);
        lost.setOnCheckedChangeListener(this);
        fault.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls with isChecked false are ignored. A button losing its check does not change the
        // list; only the newly checked one does.
        if (isChecked) {
            // The old adapter is detached first, then one matching the checked button is attached
            // below.
            list_view.setAdapter(null);
            switch (buttonView.getId()) {
                case R.id.ok:
                    // A new adapter wraps the shared list each time. It shows whatever the list
                    // holds when the button is checked, which is nothing if the data hasn't
                    // arrived yet.
                    list_view.setAdapter(new EquipInfoAdapter(getActivity(), okInfo));
                    SNLoger.d("ok" + okInfo.size());
                    break;
                case R.id.loss:
                    list_view.setAdapter(new EquipInfoAdapter(getActivity(), lossInfo));
                    SNLoger.d("loss" + lossInfo.size());

                    break;
                case R.id.lost:
                    list_view.setAdapter(new EquipInfoAdapter(getActivity(), lostInfo));
                    SNLoger.d("lost" + lostInfo.size());

                    break;
                case R.id.fault:
                    list_view.setAdapter(new EquipInfoAdapter(getActivity(), faultInfo));
                    SNLoger.d("fault" + faultInfo.size());

                    break;
            }
        }
    }

    private void getdata() {
        RequestParams params = new RequestParams.Builder()
                .setTag(mTag)
                .setParser(new GsonParser<>(EquipInfoResponse.class))
                .setUrl(HttpUrl.URL_item)
                .setParams(new HashMap<String, String>() {
                    {
                        // An empty keyword is sent, so the full equipment list is requested.
                        put("keyword", "");
                    }
                })
                .build();
        mRequestManager.post(params, new OnResponseListener<EquipInfoResponse>() {
            @Override
            public void onSuccess(EquipInfoResponse result) {
                if (result.getMsgId() == 0) {
                    info = result.getInfo();
                    if (info != null && info.size() > 0) {
                        SNLoger.d("info" + info.size());
                        for (int i = 0; i < info.size(); i++) {
                            // Items whose state is not 0 to 3 go into no list and are never shown.
                            // For example, states 0, 3, 5, 0 give okInfo two items, faultInfo one,
                            // and drop the 5.
                            switch (info.get(i).getItem_state()) {
                                case 0:
                                    okInfo.add(info.get(i));
                                    break;
                                case 1:
                                    lossInfo.add(info.get(i));
                                    break;
                                case 2:
                                    lostInfo.add(info.get(i));
                                    break;
                                case 3:
                                    faultInfo.add(info.get(i));
                                    break;
                            }

                        }
                        // Shows the state-0 list whichever radio button is currently checked; the
                        // radio buttons only change the list after this point.
                        list_view.setAdapter(new EquipInfoAdapter(getActivity(), okInfo));
                    }
                } else {
                    // On a non-zero msgId the four lists stay as they were, and only the message
                    // is shown.
                    ToastUtil.show(result.getMessage() + "");
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // Failure is only logged; the lists and the ListView are left untouched.
                SNLoger.d("fail::" + errCode + "{" + message + "}");
            }
        });
    }

}
