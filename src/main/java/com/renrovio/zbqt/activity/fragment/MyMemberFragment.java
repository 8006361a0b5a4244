/*
 * Loads one tier of the user's members, chosen by the "type" argument, and lists their user names
 * in an XListView with paging and pull-to-refresh turned off. A single request is made in
 * onCreateView. loadData appends the returned rows, reports the tier's member count to the hosting
 * activity through FragmentLoadDataBack, and shows the empty view when the first load brings
 * nothing. Tapping a row opens MyMemberFallIntoActivity with that member's id and name.
 */
package com.renrovio.zbqt.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.MyMemberFallIntoActivity;
import com.renrovio.zbqt.activity.usercenter.MyMemberActivity;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.base.listview.CommonAdapter;
import com.renrovio.zbqt.base.listview.ViewHolder;
import com.renrovio.zbqt.base.listview.XListView;
import com.renrovio.zbqt.callback.FragmentLoadDataBack;
import com.renrovio.zbqt.model.MyMemberModel;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.MyMemberPresener;
import com.renrovio.zbqt.presenter.impl.MyMemberPresenerImpl;
import com.renrovio.zbqt.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMemberFragment extends BaseFragment implements MyMemberPresener {

    //类型
    private int type;
    //listview
    private XListView listview;
    //加载布局
    private RelativeLayout loadingLayout;
    //空布局
    private LinearLayout noDataLl;
    //适配器
    private CommonAdapter<MyMemberModel.MyMemberModelInner> adapter;
    //数据集合
    private List<MyMemberModel.MyMemberModelInner> list = new ArrayList<>();
    //Presenter
    private MyMemberPresenerImpl presener;
    //是否第一次加载
    private boolean firstLoad = true;
    //fragment加载数据回调MyMemberActivity
    private FragmentLoadDataBack dataBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must be MyMemberActivity, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        dataBack = (MyMemberActivity) context;
    }

    public static MyMemberFragment newInstance(Bundle bundle){
        MyMemberFragment myMemberFragment = new MyMemberFragment();
        myMemberFragment.setArguments(bundle);
        return myMemberFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            type = getArguments().getInt("type");
            // presener is created only when arguments exist, yet onCreateView uses it
            // unconditionally, so the fragment has to be built through newInstance with a non-null
            // bundle.
            presener = new MyMemberPresenerImpl(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mymember_fragment_view,container,false);
        noDataLl = (LinearLayout)findView(view,R.id.nodata_view);
        loadingLayout = (RelativeLayout)findView(view,R.id.pregressbar_view);
        loadingLayout.setVisibility(View.VISIBLE);
        listview = (XListView)findView(view,R.id.mymember_fragment_listview);
        // With both pull actions off, the single request made below is the only load.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setAdapter(adapter = new CommonAdapter<MyMemberModel.MyMemberModelInner>(getActivity(),list,R.layout.articleclassify_itemview) {
            @Override
            public void convert(ViewHolder helper, MyMemberModel.MyMemberModelInner item, int position) {
                helper.setText(R.id.articleclassify_itemview_name_tv,"用户名："+item.getUser_name());
                helper.setText(R.id.articleclassify_itemview_all_tv,"查看分成明细");
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Positions reported by the XListView are one ahead of list indexes here, so
                // tapping position 1 reads list.get(0).
                bundle.putString("memberId",list.get(position-1).getUser_id());
                bundle.putString("memberName",list.get(position-1).getUser_name());
                goTo(getActivity(),MyMemberFallIntoActivity.class,bundle);
            }
        });
        User user = getUser();
        Map<String,String> map = new HashMap<>();
        // The server tier is one above the local type: evaluation runs left to right, so type 0
        // becomes 0+1 = 1 before turning into the string "1".
        map.put("type",type+1+"" );
        map.put("user_id",user.getUser_id());
        map.put("token_user",user.getToken_user());
        map.put("token_app", MD5.getTokenApp());
        presener.loadData(map,getActivity());
        return view;
    }

    @Override
    public void loadData(MyMemberModel model) {
        loadingLayout.setVisibility(View.GONE);
        if(model != null){
            // Rows are appended rather than replaced, so any further call adds to the rows already
            // shown.
            list.addAll(model.getLists());
            adapter.notifyDataSetChanged();
            if(dataBack != null){
                // Each tier reports its own counter: type 0 sends user_num1, 1 sends user_num2, 2
                // sends user_num3. Any other type reports nothing.
                if(type == 0){
                    dataBack.back(model.getUser_num1(),type);
                }
                if(type == 1){
                    dataBack.back(model.getUser_num2(),type);
                }
                if(type == 2){
                    dataBack.back(model.getUser_num3(),type);
                }
            }
            // A non-null model with no rows still counts as empty on the first load.
            if (firstLoad && list.isEmpty()) {
                noDataLl.setVisibility(View.VISIBLE);
            }
            firstLoad = false;
        }else{
            // A null model arriving after a successful load leaves the current rows in place.
            if(firstLoad){
                noDataLl.setVisibility(View.VISIBLE);
            }
        }
    }
}
