/*
 * Lists the user's addresses and lets each row be picked, made default, deleted or edited.
 * LyAddressServerData performs the server calls, and each one reports back through a Handler:
 * getHandler, checkHandler or deleteHandler. These parse the JSON reply and update the shared list
 * field that the adapter displays. Row buttons arrive as a which code from 0 to 3. The row
 * positions for delete and default are kept in fields because the reply comes later. Adding and
 * editing both run LyAddNewAddressActivity for a result, and afterwards the whole list is fetched
 * again.
 */
package com.brabenia.lyzbstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.brabenia.adapter.LyAddressAdapter;
import com.brabenia.base.LyBaseActivity;
import com.brabenia.base.LyBaseAdapter;
import com.brabenia.data.LyAddressServerData;
import com.brabenia.dialog.LyWarnDialog;
import com.brabenia.entity.LyAddressEntity;
import com.brabenia.project.LyPopwindow;
import com.brabenia.view.LyActionBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class LyMyAddressActivity extends LyBaseActivity implements LyBaseAdapter.onWhichButtonClick, View.OnClickListener {

    private LyActionBar actionBar;
    private LyAddressServerData data;
    private Button add_address_bt;
    private ListView address_listview;
    private LyAddressAdapter adapter;
    /**
     * Request codes that tell onActivityResult which screen returned; both cases only reload the
     * list.
     */
    private static final int ADD_ADDRESS = 130;
    private static final int EDIT_ADDRESS = 131;
    private ArrayList<LyAddressEntity> list;
    /**
     * Row chosen for deletion, kept from the tap through the confirmation dialog until
     * deleteHandler removes it; a second tap before the reply overwrites it.
     */
    private int deletepostion;
    /**
     * Row sent as the new default, read by checkHandler once the server confirms.
     */
    private int checkpostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ly_address);
        // initView must run first because initActionBar and initData use the views it looks up.
        initView();
        initActionBar();
        initData();
    }

    @Override
    public void initView() {
        actionBar = (LyActionBar) findViewById(R.id.actionbar);
        add_address_bt = (Button) findViewById(R.id.add_address_bt);
        add_address_bt.setOnClickListener(this);
        address_listview = (ListView) findViewById(R.id.address_listview);
    }

    private void initActionBar() {
        actionBar.setTitle("收货地址");
        actionBar.setLeftActionButton(R.drawable.fanhui, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LyPopwindow.getInstance().setContent(LyMyAddressActivity.this);
                PopupWindow pop = LyPopwindow.getInstance().getPopupWindow(LyMyAddressActivity.this);
                if (pop != null) {
                    pop.showAsDropDown(v, 0, 0);
                }
            }
        });
    }

    @Override
    public void initData() {
        list = new ArrayList<LyAddressEntity>();
        data = new LyAddressServerData(this);
        adapter = new LyAddressAdapter(this, list);
        // The adapter is bound to an empty list, so the screen shows nothing until getHandler
        // receives the first reply.
        address_listview.setAdapter(adapter);
        adapter.setOnWhichButtonClickListener(this);
        data.getAddressList(getHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_address_bt:
            Intent intent = new Intent(this, LyAddNewAddressActivity.class);
            startActivityForResult(intent, ADD_ADDRESS);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case ADD_ADDRESS:
            // resultCode is not checked; a non-null result Intent alone triggers a full reload.
            if (data != null) {
                this.data.getAddressList(getHandler);
            }
            break;
        case EDIT_ADDRESS:
            if (data != null) {
                this.data.getAddressList(getHandler);
            }
            break;
        }
    }

    @Override
    public void onWhichButtonClickListener(View view, int position, int which) {
        switch (which) {
        case 0:
            // Only return the chosen address when opened for selection
            if (getIntent().getStringExtra("page") != null && !getIntent().getStringExtra("page").equals("")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller receives the whole entity as a Serializable under item_address, with
                // result code 0.
                bundle.putSerializable("item_address", list.get(position));
                intent.putExtras(bundle);
                setResult(0, intent);
                back(view);
            }
            break;
        case 1:
            // Guards against a tap arriving while no rows are loaded.
            if (list.size() > 0) {
                checkpostion = position;
                data.setDefaultAddress(list.get(position).Id, checkHandler);
            }
            break;
        case 2:
            deletepostion = position;
            // Nothing is deleted until the user confirms in this dialog.
            LyWarnDialog dialog = new LyWarnDialog(this, "您确认要删除这个地址吗？");
            dialog.show();
            dialog.setWarnClickListener(new LyWarnDialog.onWarnClickListener() {

                @Override
                public void onWarnClick() {
                    // Reads the row at confirm time, so it relies on the list not changing while
                    // the dialog is open.
                    data.deleteAddress(list.get(deletepostion).Id, deleteHandler);
                }
            });
            break;
        case 3:
            Intent intent = new Intent(this, LyAddNewAddressActivity.class);
            Bundle bundle = new Bundle();
            // Passes the selected entity under address_entity; EDIT_ADDRESS brings control back to
            // onActivityResult.
            bundle.putSerializable("address_entity", list.get(position));
            intent.putExtras(bundle);
            startActivityForResult(intent, EDIT_ADDRESS);
            break;
        }
    }

    private Handler getHandler = new Handler() {
        // what 1 carries the JSON reply as a String in obj; 999 only shows a retry toast.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("IsSuccess").equals("false")) {
                        showToast(object.getString("Info"));
                    } else {
                        showToast("加载成功");
                        // An empty or "null" ResultObj leaves the current rows on screen.
                        if (!object.getString("ResultObj").equals(null) && !object.getString("ResultObj").equals("null") && !object.getString("ResultObj").equals("")) {
                            list.clear();
                            // The list field is replaced by the new ArrayList that Gson builds.
                            // Later lookups by position therefore index this new instance, and
                            // updateListView hands the same instance to the adapter.
                            list = gson.fromJson(object.getString("ResultObj"), new TypeToken<ArrayList<LyAddressEntity>>() {
                            }.getType());
                            adapter.updateListView(list);
                        }
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged; the user sees no message.
                    e.printStackTrace();
                }
                break;
            case 999:
                showToast("网络延迟，请稍后重试");
                break;
            }
        }
    };

    private Handler deleteHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("IsSuccess").equals("false")) {
                        showToast(object.getString("Info"));
                    } else {
                        showToast("删除成功");
                        // Removes the row locally instead of refetching the list, so the list
                        // order must match the one seen at confirmation.
                        list.remove(deletepostion);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 999:
                showToast("网络延迟，请稍后重试");
                break;
            }
        }
    };
    private Handler checkHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("IsSuccess").equals("false")) {
                        showToast(object.getString("Info"));
                    } else {
                        showToast("操作成功");
                        // Mirrors the new default locally without refetching: exactly one row gets
                        // state 1. For example, checkpostion 2 in four rows gives 0, 0, 1, 0.
                        for (int i = 0; i < list.size(); i++) {
                            if (i == checkpostion) {
                                list.get(i).MemberAddressState = 1;
                            } else {
                                list.get(i).MemberAddressState = 0;
                            }
                        }
                        adapter.updateListView(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 999:
                showToast("网络延迟，请稍后重试");
                break;
            }
        }
    };
}
