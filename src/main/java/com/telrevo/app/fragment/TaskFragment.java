/*
 * Hosts two task lists in the R.id.id_content container and switches between them with two radio
 * buttons. The radio_btn_undone button (labelled as installation tasks) shows InstallationFragment
 * as tab 0, and radio_done (labelled as inspection tasks) shows InspectionFragment as tab 1.
 * setData puts the installation list in place, and onResume shows the current tab again each time.
 * currentTab records the last tab passed to showFragment.
 */
package com.telrevo.app.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.telrevo.app.R;
import com.elterix.libcore.base.BaseFragment;
import com.elterix.libcore.viewinject.ViewInject;

public class TaskFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private InspectionFragment mInspectionFragment;
    private InstallationFragment mInstallationFragment;


    @ViewInject(R.id.radio_done)
    private RadioButton radio_btn_done;
    @ViewInject(R.id.radio_btn_undone)
    private RadioButton radio_btn_undone;
    /**
     * Last tab shown: 0 for installation, 1 for inspection; onResume shows this tab again.
     */
    private int currentTab =0;
    @Override
    public void onResume() {
        super.onResume();
        // Shows the remembered tab again, so a return to this screen keeps the tab the user last
        // picked instead of going back to installation.
        showFragment(currentTab);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_task;
    }

    @Override
    public View[] addOnClickEvent() {
        return new View[0];
    }

    @Override
    public void setData() {
        radio_btn_undone.setText("安装任务");
        radio_btn_done.setText("巡检任务");
        setDefaultFragment();

    }
    /**
     * Creates the installation list that tabs 0 and default reuse; showFragment depends on this
     * having run first, since it never creates mInstallationFragment itself.
     */
    private void setDefaultFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mInstallationFragment = new InstallationFragment();
        transaction.replace(R.id.id_content, mInstallationFragment);
        transaction.commit();
    }


        @Override
        public void setViewActions() {
        radio_btn_undone.setOnCheckedChangeListener(this);
        radio_btn_done.setOnCheckedChangeListener(this);
    }

      public void showFragment(int position){
          FragmentManager fm = getChildFragmentManager();
          FragmentTransaction transaction = fm.beginTransaction();
          // The switch stores position in currentTab before choosing the fragment, so even an
          // unknown value is remembered; for example showFragment(5) sets currentTab to 5 and
          // shows the installation list, and the next resume does the same.
          switch (currentTab=position){
              case 0:
                  transaction.replace(R.id.id_content, mInstallationFragment);
                  break;
              case 1:
                  // The inspection list is created on the first switch to tab 1 and the same
                  // instance is reused on later switches.
                  if (mInspectionFragment == null) {
                      mInspectionFragment = new InspectionFragment();
                  }
                  transaction.replace(R.id.id_content, mInspectionFragment);
                  break;

              default:
                  transaction.replace(R.id.id_content, mInstallationFragment);
          }
          transaction.commit();
      }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A change of selection notifies both the button that lost its check and the one that
        // gained it; only the newly checked one switches the tab, so the content is not replaced
        // twice.
        if (isChecked) {

            switch (buttonView.getId()) {


                case R.id.radio_btn_undone:
                    showFragment(0);
                    break;

                case R.id.radio_done:
                    showFragment(1);
                    break;

            }
        }
    }

}
