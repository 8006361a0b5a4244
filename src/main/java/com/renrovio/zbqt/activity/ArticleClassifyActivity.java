/*
 * Fetches the article categories from the server and lists them by name; tapping one opens
 * ArticleListActivity with that category's name and id. setOnClick shows the progress bar and
 * sends the request with the app token. json parses the response and appends each category to the
 * list backing the adapter. A "code" of "1" means success; otherwise the server's "msg" is shown
 * as a toast.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.model.ArticleClassifyModel;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章类别
 */
public class ArticleClassifyActivity extends MBaseActivity {
    private ListView listview;
    private List<ArticleClassifyModel> list = new ArrayList<>();
    private CommonAdapter<ArticleClassifyModel> adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_article_classify);
        listview = (ListView) findView(R.id.articleclassify_listview);
        listview.setAdapter(adapter = new CommonAdapter<ArticleClassifyModel>(this, list, R.layout.articleclassify_itemview) {
            @Override
            public void convert(ViewHolder helper, ArticleClassifyModel item, int position) {
                helper.setText(R.id.articleclassify_itemview_name_tv, item.getCat_name());
            }
        });
    }

    @Override
    protected void setOnClick() {
        // Stays visible until a response arrives and onResponse hides it.
        progressBarRl.setVisibility(View.VISIBLE);
        if (Btitle != null) {
            Btitle.setText("文章类别");
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle = new Bundle();
                // ArticleListActivity receives the category under the keys "classify" and
                // "classify_id".
                bundle.putString("classify", list.get(position).getCat_name());
                bundle.putString("classify_id", list.get(position).getCat_id());
                goTo(ArticleListActivity.class, bundle);
            }
        });
        initData();
    }

    private void initData() {
        // Asynchronous GET; the callbacks run later, after initData has returned.
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/article/article_cat_list")
                .addParams("token_app", MD5.getTokenApp())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.toast(ArticleClassifyActivity.this, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressBarRl.setVisibility(View.GONE);
                        json(response);
                    }
                });
        // Runs before the response arrives, so it only redraws the current contents; the parsed
        // rows are shown by the notify inside json.
        adapter.notifyDataSetChanged();
    }

    private void json(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String code = json.optString("code");
            // optString turns a numeric 1 into "1" as well, so both forms count as success.
            if ("1".equals(code)) {
                JSONArray array = json.optJSONArray("data");

                // The empty-state view appears only when "data" is missing; an empty array just
                // adds no rows.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        ArticleClassifyModel model = new ArticleClassifyModel();
                        model.setCat_id(object.optString("cat_id"));
                        model.setCat_name(object.optString("cat_name"));
                        // Rows are appended and never cleared, and a missing field becomes an
                        // empty string.
                        list.add(model);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    noDataLl.setVisibility(View.VISIBLE);
                }
            } else {
                MyToast.toast(this, json.optString("msg"));
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; no toast is shown.
            e.printStackTrace();
        }
    }
}
