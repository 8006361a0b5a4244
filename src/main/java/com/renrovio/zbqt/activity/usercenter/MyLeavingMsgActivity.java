/*
 * Lists the signed-in user's feedback messages and lets them send a new one with a title, a body
 * and a category. initView binds the views and an adapter over the shared list, then calls
 * initData, which fetches the messages and passes the reply to param to fill the list. commit
 * checks the input and sends the message with the current type. On success it sets isRefresh and
 * calls initData again, so param clears the old entries before adding the reloaded ones. The five
 * radio buttons set type to "0" through "4" through click.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.model.LeavingMsgModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.view.ClearableEditText;
import com.renrovio.zbqt.view.MyRadioButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的留言
 */
public class MyLeavingMsgActivity extends MBaseActivity implements MyRadioButton.ClickListtener{
    private ListView listView;
    /**
     * Backing data for the adapter; param is the only code that clears it or adds to it.
     */
    private List<LeavingMsgModel> list=new ArrayList<>();
    private CommonAdapter<LeavingMsgModel> adapter;
    private ClearableEditText titleEt;
    private ClearableEditText contentEt;
    private TextView commitBtn;
    private User user;
    private MyRadioButton lyRb;
    private MyRadioButton tsRb;
    private MyRadioButton xwRb;
    private MyRadioButton shRb;
    private MyRadioButton QgRb;
    /**
     * Category code sent by commit; "0" matches the first radio button's case in click, and click
     * changes it.
     */
    private String type="0";
    /**
     * Set after a successful commit so that the next param call clears the list before appending.
     * Without it, the reloaded messages would be added after the existing ones and appear twice.
     * If the reload returns no entries, the flag stays set and the list is left unchanged.
     */
    private boolean isRefresh;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_leaving_msg);
        listView= (ListView) findView(R.id.myleavingmsg_listview);
        titleEt= (ClearableEditText) findView(R.id.myleavingmsg_title_et);
        contentEt= (ClearableEditText) findView(R.id.myleavingmsg_content_et);
        commitBtn= (TextView) findView(R.id.myleavingmsg_commitbtn);
        listView.setAdapter(adapter=new CommonAdapter<LeavingMsgModel>(this,list,R.layout.myleaving_itemview) {

            @Override
            public void convert(ViewHolder helper, LeavingMsgModel item, int position) {
                helper.setText(R.id.myleaving_itemview_type_tv,item.getMsg_type_tips());
                helper.setText(R.id.myleaving_itemview_title_tv,"标题："+item.getMsg_title());
                helper.setText(R.id.myleaving_itemview_content_tv,item.getMsg_content());

                // msg_time holds whole seconds as a string and is multiplied by 1000 for Date's
                // milliseconds. For example, "1500000000" becomes 1500000000000 ms, formatted as
                // yyyy-MM-dd in the device's time zone. When the string is empty, the time view is
                // not set.
                String msg_time=item.getMsg_time();
                if (!TextUtils.isEmpty(msg_time)){
                    long time=Long.parseLong(msg_time);
                    Date date=new Date(time*1000);
                    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
                    String format1 = format.format(date);
                    helper.setText(R.id.myleaving_itemview_time_tv,format1);
                }

            }
        });
        lyRb= (MyRadioButton) findView(R.id.myleaving_ly_rb);
        tsRb= (MyRadioButton) findView(R.id.myleaving_ts_rb);
        xwRb= (MyRadioButton) findView(R.id.myleaving_xw_rb);
        shRb= (MyRadioButton) findView(R.id.myleaving_sh_rb);
        QgRb= (MyRadioButton) findView(R.id.myleaving_qg_rb);

        // Must run before initData, which reads the token and user id from user.
        user=getUser_2();
        initData();
    }

    @Override
    protected void setOnClick() {
        // Btitle belongs to the base activity and is checked for null before use.
        if (Btitle!=null){
            Btitle.setText("我的留言");
        }
        // Only the commit button goes through onClick; the radio buttons report to click through
        // MyRadioButton.ClickListtener.
        commitBtn.setOnClickListener(this);
        lyRb.setListener(this);
        tsRb.setListener(this);
        xwRb.setListener(this);
        shRb.setListener(this);
        QgRb.setListener(this);
    }


    @Override
    public void onClick(View v) {
        // Lets the base activity handle the click before the ids handled here are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.myleavingmsg_commitbtn:
                commit();
                break;
        }
    }

    private void commit() {
        String title=titleEt.getText().toString().trim();
        String content=contentEt.getText().toString().trim();
        // Both fields are trimmed first, so text made only of spaces counts as empty. The title is
        // checked before the content, so at most one prompt shows.
        if (TextUtils.isEmpty(title)){
            MyToast.toast(this,"请填写标题");
        }else if (TextUtils.isEmpty(content)){
            MyToast.toast(this,"请填写内容");
        }else {
            // Each callback below calls dismiss to close what show opened, on error as well as on
            // a reply.
            show("");
            Map<String,String> map=new HashMap();
            map.put("token_user",user.getToken_user());
            map.put("user_id",user.getUser_id());
            map.put("token_app", MD5.getTokenApp());
            map.put("type",type);
            map.put("msg_title",title);
            map.put("msg_content",content);
            // All fields go as query parameters of a GET request, together with app=1.
            OkHttpUtils.get()
                    .url("https://api.shop.example/index.php/user/feedback_add")
                    .params(map)
                    .addParams("app","1")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyToast.toast(MyLeavingMsgActivity.this,e.getMessage());
                            dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismiss();
                            try {
                                JSONObject json=new JSONObject(response);
                                // Only code "1" reloads the list; the server's msg is shown for
                                // any reply that parses.
                                if("1".equals(json.optString("code"))){
                                    isRefresh=true;


                                    initData();

                                }
                                MyToast.toast(MyLeavingMsgActivity.this,json.optString("msg"));

                            } catch (JSONException e) {
                                // If the reply is not JSON, it is only logged; the dialog was
                                // already dismissed above.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void initData(){
        Map<String,String> map=new HashMap();
        map.put("token_user",user.getToken_user());
        map.put("user_id",user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        // Page 1 with a size of 10000 fetches all messages in one request, so no further pages are
        // requested.
        map.put("page_index","1");
        map.put("page_size","10000");
        OkHttpUtils.get()
                .url("https://api.shop.example/index.php/user/feedback")
                .params(map)
                .addParams("app","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows the exception text and leaves the list as
                        // it was.
                        MyToast.toast(MyLeavingMsgActivity.this,e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        param(response);
                    }
                });
    }

    /**
     * Parses the reply to the list request. When code is "1" and data.lists is a non-empty array,
     * each entry becomes a LeavingMsgModel. optString turns a missing field into "". Any other
     * code shows the server's msg.
     */
    private void param(String response) {
        try {
            JSONObject json=new JSONObject(response);
            if ("1".equals(json.optString("code"))){
                JSONObject data=json.optJSONObject("data");
                if (data!=null){
                    JSONArray lists=data.optJSONArray("lists");
                    // A missing or empty array leaves both the list and isRefresh unchanged.
                    if (lists!=null&&lists.length()>0){

                        if (isRefresh){
                            isRefresh=false;
                            list.clear();
                        }

                        for (int i=0;i<lists.length();i++){
                            JSONObject obj=lists.optJSONObject(i);

                            LeavingMsgModel model=new LeavingMsgModel();
                            model.setMsg_content(obj.optString("msg_content"));
                            model.setMsg_id(obj.optString("msg_id"));
                            model.setMsg_time(obj.optString("msg_time"));
                            model.setMsg_title(obj.optString("msg_title"));
                            model.setMsg_type_tips(obj.optString("msg_type_tips"));
                            list.add(model);
                        }


                        // Called once after the whole batch is added, so the ListView redraws
                        // once.
                        adapter.notifyDataSetChanged();
                    }
                }

            }else {
                MyToast.toast(this,json.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void click(View view) {
        switch (view.getId()){
            case R.id.myleaving_ly_rb:
                type="0";
                lyRb.setCheck(true);
                tsRb.setCheck(false);
                xwRb.setCheck(false);
                shRb.setCheck(false);
                QgRb.setCheck(false);
                break;
            case R.id.myleaving_ts_rb:
                tsRb.setCheck(true);
                type="1";
                lyRb.setCheck(false);
                xwRb.setCheck(false);
                shRb.setCheck(false);
                QgRb.setCheck(false);
                break;
            case R.id.myleaving_xw_rb:
                xwRb.setCheck(true);
                type="2";
                tsRb.setCheck(false);
                lyRb.setCheck(false);
                shRb.setCheck(false);
                QgRb.setCheck(false);
                break;
            case R.id.myleaving_sh_rb:
                shRb.setCheck(true);
                type="3";
                tsRb.setCheck(false);
                xwRb.setCheck(false);
                lyRb.setCheck(false);
                QgRb.setCheck(false);
                break;
            case R.id.myleaving_qg_rb:
                QgRb.setCheck(true);
                type="4";
                tsRb.setCheck(false);
                xwRb.setCheck(false);
                shRb.setCheck(false);
                lyRb.setCheck(false);
                break;
        }
    }
}
