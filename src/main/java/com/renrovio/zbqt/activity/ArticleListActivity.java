/*
 * Shows one category's articles as a paged list that loads more pages when the user pulls up. The
 * category name and id come from the launching intent in setOnClick, which then fetches page 1
 * through initData. Each response goes to json, which appends the rows to the shared list and
 * refreshes the adapter. onLoadMore bumps page_index before fetching again. Tapping a row opens
 * the article in WebViewActivity.
 */
package com.renrovio.zbqt.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.base.listview.XListView;
import com.renrovio.zbqt.model.ArticleListModel;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListActivity extends MBaseActivity implements XListView.IXListViewListener{
	/**
	 * Backing list shared by the adapter and the item-click handler; rows are only ever appended,
	 * so later pages stack below earlier ones.
	 */
	private List<ArticleListModel.ArticleListModelInner> list = new ArrayList<ArticleListModel.ArticleListModelInner>();
	private XListView listview;
	private CommonAdapter<ArticleListModel.ArticleListModelInner> adapter;
	/**
	 * Stays true until a page with rows arrives, so the empty-state view shows only when the very
	 * first response is empty, never after later pages run out.
	 */
	private boolean firstLoad = true;
	/**
	 * One-based page number sent to the server; it is raised by onLoadMore, lowered again on a
	 * failed load, and overwritten by the page_index the server returns.
	 */
	private int page_index = 1;
	private String classify_id;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_article_list);
		// Image width is the screen width less 40dp of margin; the row image height is set to half
		// of it, so a 1080px screen at density 3 gives 960 by 480.
		final int width = DeviceUtil.getScreenWidth(this) - DeviceUtil.dip2px(this, 40);
		
		listview = findView(R.id.articlelist_listview);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		adapter = new CommonAdapter<ArticleListModel.ArticleListModelInner>(this, list, R.layout.articlelist_itemview) {
			@Override
			public void convert(ViewHolder helper, ArticleListModel.ArticleListModelInner item, final int position) {
				helper.setText(R.id.articlelist_itemview_title_tv, item.getTitle());
				helper.setText(R.id.articlelist_itemview_content_tv, item.getDescription());
				
				//时间
				String add_time = item.getAdd_time();
				// Empty or unparseable timestamps stay 0, so such rows show the epoch date instead
				// of failing.
				long time = 0;
				if(!TextUtils.isEmpty(add_time)){
					try {
						time = Long.parseLong(add_time);
					} catch (Exception e) {
					}
				}
				// The server value is in seconds, but Date takes milliseconds.
				time *= 1000;
				Date date = new Date(time);
				helper.setText(R.id.articlelist_itemview_time_tv, "更新时间：" + (new SimpleDateFormat("yyyy-MM-dd").format(date)));
				
				helper.setText(R.id.articlelist_itemview_count_tv, "浏览：" + item.getClick() + "次");
				
				final ImageView imageview = helper.getView(R.id.articlelist_itemview_iv);
				imageview.setLayoutParams(new LinearLayout.LayoutParams(width, width / 2));
				final String imgurl = item.getImgurl();
				// Rows are recycled, so the old bitmap is cleared and the URL is stored as a tag;
				// a late download only draws if the view still carries the same URL.
				imageview.setImageBitmap(null);
				imageview.setTag(imgurl);
				// Skips the literal text "null", which optString can return when the JSON field is
				// null.
				if(!TextUtils.isEmpty(imgurl) && !imgurl.equals("null")){
					//网络请求
					OkHttpUtils.get().url(item.getImgurl()).build().execute(new BitmapCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
						}
						@Override
						public void onResponse(Bitmap response, int id) {
							if (imgurl.equals(imageview.getTag())) {
								imageview.setImageBitmap(response);
							}
						}
					});
					
				}
			}
		};
		listview.setAdapter(adapter);
	}

	@Override
	protected void setOnClick() {
		progressBarRl.setVisibility(View.VISIBLE);
		String classify = getIntent().getExtras().getString("classify");
		classify_id = getIntent().getExtras().getString("classify_id");
		if(Btitle != null){
			Btitle.setText(classify);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				Bundle bundle = new Bundle();
				// The click position is offset by one from the list index, so position 1 maps to
				// list.get(0).
				bundle.putString("url", "http://www.mall.example/mobile/pageshow.php?act="+ list.get(position-1).getArticle_id());
				bundle.putString("title", list.get(position-1).getTitle());
				bundle.putBoolean("share", true);
				goTo(WebViewActivity.class, bundle);
			}
		});
		initData();
	}
	
	/**
	 * 请求数据
	 */
	private void initData(){
		OkHttpUtils.get()
        .url("https://api.mall.example/index.php/article/article_list")
        .addParams("token_app", MD5.getTokenApp())
        .addParams("cat_id", classify_id)
        .addParams("page_index", "" + page_index)
        .addParams("page_size", "20")
        .addParams("app", "1")
        .build()
        .execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				MyToast.toast(ArticleListActivity.this, e.getMessage());
				progressBarRl.setVisibility(View.GONE);
				// Undoes the increment from onLoadMore so the next pull asks for the same page
				// again; page 1 is never lowered below one.
				if (page_index > 1) {
					page_index--;
				}
				listview.stopLoadMore();
			}
			@Override
			public void onResponse(String response, int id) {
				json(response);
			}
		});
	}
	
	/**
	 * 操作json
	 * @param json
	 */
	private void json(String json){
		progressBarRl.setVisibility(View.GONE);
		
		try {
			JSONObject js = new JSONObject(json);
			// Only code "1" counts as success; any other code shows the server's msg and leaves
			// the list unchanged.
			if("1".equals(js.optString("code"))){
				JSONObject data = js.optJSONObject("data");
				if(data != null){
					String page_ind = data.optString("page_index");
					// Takes the server's page number as the current page, so the next onLoadMore
					// asks for the page after it.
					page_index = Integer.parseInt(page_ind);
					JSONArray array = data.optJSONArray("lists");
					// An empty or missing lists array means no more pages, so load-more is turned
					// off for good in this screen.
					if(array == null || array.length() == 0){
						listview.setPullLoadEnable(false);
						if(firstLoad) {
							noDataLl.setVisibility(View.VISIBLE);
						}
					}else {
						for(int i = 0; i < array.length(); i++){
							JSONObject jb = array.optJSONObject(i);
							// ArticleListModelInner is built through an outer ArticleListModel
							// instance, which suggests a non-static inner class.
							ArticleListModel.ArticleListModelInner model = new ArticleListModel().create();
							model.setAdd_time(jb.optString("add_time"));
							model.setArticle_id(jb.optString("article_id"));
							model.setAuthor(jb.optString("author"));
							model.setClick(jb.optString("click"));
							model.setDescription(jb.optString("description"));
							model.setImgurl(jb.optString("imgurl"));
							model.setTitle(jb.optString("title"));
							list.add(model);
						}
						listview.stopLoadMore();
						adapter.notifyDataSetChanged();
						firstLoad = false;
					}
				}else {
					listview.setPullLoadEnable(false);
					if(firstLoad) {
						noDataLl.setVisibility(View.VISIBLE);
					}
				}
			}else {
				MyToast.toast(this, js.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// Increments first, so the request carries the next page; onError steps it back if the
		// load fails.
		page_index = page_index + 1;
		initData();
	}
}
