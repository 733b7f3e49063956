/*
 * Shows the privacy list with a single toggle, Hide Location in Profile, and serves as the
 * SetContact.View for a SetPresenter. A tap sends the opposite of the signed-in contact's
 * hidden_gps value, with the session token, to the presenter. setHiddenGpsResult then flips the
 * row, stores the new value in the application's cached contact and redraws the list.
 */
package com.lanterel.hifun.ui.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import basic.common.controller.IPermissionEnum;
import basic.common.model.AccountInfo;
import basic.common.model.BaseBean;
import basic.common.model.CloudContact;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.SetItemAdapter;
import com.lanterel.hifun.contact.set.SetContact;
import com.lanterel.hifun.model.user.SetItem;
import com.lanterel.hifun.presenter.set.SetPresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class SettingPrivacyAct extends AbsBaseFragmentActivity implements AdapterView.OnItemClickListener , SetContact.View{

    private ListView listView;
    private ArrayList<SetItem> items;
    /**
     * Kept so both its click listener and setHiddenGpsResult can reach it.
     */
    private SetItem hideLocationItem;
    private SetItemAdapter adapter;
    private AccountInfo accountInfo;

    /**
     * Created at the end of initContent; the row listener reads it only when tapped.
     */
    private SetContact.Presenter presenter;


    @Override
    protected void initContent(final View v) {
        accountInfo = LXApplication.getInstance().getAccountInfo();
        Topbar topbar = getView(R.id.topbar);
        topbar.initTitle("Privacy", 0, null);
        listView = (ListView) v.findViewById(R.id.set_list);
        listView.setOnItemClickListener(this);

        // Builds items before the adapter is created, because the adapter receives that list.
        launchStartActivityIfNeeded();
        adapter = new SetItemAdapter(this, items);
        listView.setAdapter(adapter);
        presenter = new SetPresenter ( this);

    }

    /**
     * Fills items with a separator, the hide-location toggle, and then two more separators.
     */
    private void launchStartActivityIfNeeded() {
        items = new ArrayList<>();
        SetItem item = new SetItem(true);
        items.add(item);

        hideLocationItem = new SetItem("Hide Location in Profile", new SetItem.ClickLisener() {
            @Override
            public void onclick() {
                showWaitDialogDefault();
                // A hidden_gps of 1 means hidden, so the request sends 2 when the value is 1 and 1
                // otherwise; for example, a current value of 2 sends 1.
                presenter.setHiddenGps(LXApplication.getInstance().getContact2().getHidden_gps() == 1 ? 2 : 1, LXApplication.getInstance().getToken2());

            }
        });
        hideLocationItem.setType(1);
        // The initial checked state comes from the cached contact, not from the server.
        if (LXApplication.getInstance().getContact2().getHidden_gps() == 1) {
            hideLocationItem.setChecked(true);
        } else {
            hideLocationItem.setChecked(false);
        }
        items.add(hideLocationItem);


        SetItem item2 = new SetItem(true);
        items.add(item2);

        SetItem item3 = new SetItem(true);
        items.add(item3);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_set_list;
    }


    @Override
    public boolean onPermissionResult(int resultCode, IPermissionEnum.PERMISSION[] permissions, boolean[] result) {
        // If the base handler consumes the result, the method stops there; otherwise the list is
        // redrawn.
        if (super.onPermissionResult(resultCode, permissions, result)) return true;
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the raw position as the index into items, with no header offset.
        SetItem item = items.get(position);
        item.getListener().onclick();
    }

    @Override
    public void logoutResult( BaseBean bean) {

    }

    @Override
    public void setHiddenGpsResult( final int hiddenGps, BaseBean bean) {
        dismissDialog();
        hideLocationItem.setChecked(!hideLocationItem.isChecked());

        CloudContact contact = LXApplication.getInstance().getContact2();
        contact.setHidden_gps(hiddenGps);
        LXApplication.getInstance().updateCloudContact(contact);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError() {
        dismissDialog();
    }

    @Override
    public void composite(Disposable disposable) {

    }

    @Override
    public void dismissLoading() {

    }
}
