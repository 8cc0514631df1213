/*
 * Fetches company assessments from the server filtered by the search box, lists them, and opens
 * CompanyDetails for a tapped row. setData obtains the RequestManager and makes the first request
 * with the current keyword. The search button hides the keyboard and repeats the request. A
 * response with msgId 0 replaces the list; any other msgId shows the server message as a toast.
 * Network failures are only logged.
 */
package com.telrevo.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telrevo.app.R;
import com.telrevo.app.activity.CompanyDetails;
import com.telrevo.app.adapter.AssessmentAdapter;
import com.telrevo.app.data.HttpUrl;
import com.telrevo.app.model.Assessment;
import com.telrevo.app.model.AssessmentResponse;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.tools.Utils;
import com.elterix.libcore.base.BaseFragment;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestManager;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.ActivityHelper;
import com.elterix.libcore.viewinject.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssessmentFragment extends BaseFragment {
    @ViewInject(R.id.search)
    private ImageButton search;
    @ViewInject(R.id.keyWord)
    private AutoCompleteTextView keyWord;
    @ViewInject(R.id.list_view)
    private ListView list_view;
    private InputMethodManager imm;
    /**
     * Replaced by each response with msgId 0, so it may become null when the server sends no info.
     */
    public List<Assessment> info = new ArrayList<Assessment>();
    /**
     * Set in setData. It must be set before getdata runs, because getdata posts through it.
     */
    protected RequestManager mRequestManager;

    @Override
    public void onClick(View v) {
        // Clicks that Utils.isFastDoubleClick reports as too quick are ignored, so a rapid double
        // tap sends one search.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.search:
                    // The keyboard is hidden before the request is sent so the results list isn't
                    // covered.
                    imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(keyWord.getWindowToken(), 0); //强制隐藏键盘
                    getdata();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_assessment;
    }

    @Override
    public View[] addOnClickEvent() {
        return new View[] {search};
    }

    @Override
    public void setData() {
        mRequestManager = RequestManager.getInstance();
        getdata();
    }

    @Override
    public void setViewActions() {

    }

    private void getdata() {
        // The tag comes from BaseFragment's mTag. The parser turns the response body into an
        // AssessmentResponse.
        RequestParams params = new RequestParams.Builder()
                .setTag(mTag)
                .setParser(new GsonParser<>(AssessmentResponse.class))
                .setUrl(HttpUrl.URL_company_list)
                .setParams(new HashMap<String, String>() {
                    {
                        // Read each time getdata runs, so the search uses whatever text is in the
                        // box at that moment; an empty box sends an empty keyword.
                        put("keyword", keyWord.getText().toString());
                    }
                })
                .build();
        mRequestManager.post(params, new OnResponseListener<AssessmentResponse>() {
            @Override
            public void onSuccess(AssessmentResponse result) {
                // msgId 0 marks success; any other value is treated as a server-side error.
                if (result.getMsgId() == 0) {
                    info = result.getInfo();
                    // When the result is null or empty, the adapter is left as it was. The
                    // previous search's rows therefore stay on screen.
                    if (info != null && info.size() > 0) {
                        list_view.setAdapter(new AssessmentAdapter(getActivity(), info));
                        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Bundle bundle = new Bundle();
                                // Takes the tapped row's Assessment straight from the adapter and
                                // passes it under the key "Details" for CompanyDetails to read.
                                bundle.putSerializable("Details", (Assessment) parent.getItemAtPosition(position));
                                ActivityHelper.startActivity(getActivity(), CompanyDetails.class, bundle);
                            }
                        });
                    }
                } else {
                    // Appending "" makes a null message print as the text "null" instead of
                    // passing null to the toast.
                    ToastUtil.show(result.getMessage() + "");
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // Only logged, and the list keeps what it showed before.
                SNLoger.d("fail::" + errCode + "{" + message + "}");

            }
        });
    }
}
