/*
 * Shows a two-level category browser: a list of first-level categories, and beside it a child
 * fragment holding the second-level items of whichever entry is checked. The presenter is created
 * in onCreate and asked to load in onCreateView. It reports back through loadOneData, which hides
 * the spinner, refills the shared list, checks the first entry and shows that entry's children.
 * Tapping another row moves the checked flag using currentPos and swaps in a fresh
 * ClassifyTwoFragment.
 */
package com.renrovio.zbqt.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.ClassifySearchActivity;
import com.renrovio.zbqt.adapter.ClassifyOneDataAdapter;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.model.ClassifyOneDataModel;
import com.renrovio.zbqt.model.ClassifyTwoDataModel;
import com.renrovio.zbqt.presenter.ClassifyFragmentPresenter;
import com.renrovio.zbqt.presenter.impl.ClassifyFragmentPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment implements AdapterView.OnItemClickListener, ClassifyFragmentPresenter {

    /**
     * Backing list shared with oneAdapter; it is cleared and refilled in place so the adapter
     * keeps holding the same reference.
     */
    private List<ClassifyOneDataModel> oneList = new ArrayList<>();
    private ClassifyOneDataAdapter oneAdapter;
    private ListView listView;
    private ClassifyFragmentPresenterImpl presenter;
    private LinearLayout noDataLl;
    private RelativeLayout loadingLayout;
    private RelativeLayout searchRl;
    /**
     * Index into oneList of the entry whose checked flag is set; onItemClick reads it to uncheck
     * the old row before moving it.
     */
    private int currentPos=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, which calls loadOneData on it.
        presenter = new ClassifyFragmentPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classifyfragmet, container, false);
        noDataLl = (LinearLayout) findView(view, R.id.nodata_view);
        loadingLayout = (RelativeLayout) findView(view, R.id.pregressbar_view);
        // The spinner stays visible until the presenter calls back loadOneData.
        loadingLayout.setVisibility(View.VISIBLE);
        listView = (ListView) findView(view, R.id.classify_lv);
        oneAdapter = new ClassifyOneDataAdapter(getActivity(),oneList,R.layout.classify_onedata_item);
        listView.setAdapter(oneAdapter);
        listView.setOnItemClickListener(this);

        searchRl = (RelativeLayout) findView(view, R.id.classify_search_rl);
        searchRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(getActivity(), ClassifySearchActivity.class);
            }
        });

        // The load starts only after the adapter and views are set up, so the callback has a list
        // to fill.
        presenter.loadOneData(getActivity());
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clears the old flag, sets the new one and then notifies, so only one row draws as
        // checked; moving from row 0 to row 2 unchecks 0 and checks 2.
        oneList.get(currentPos).setChecked(false);
        oneList.get(i).setChecked(true);
        currentPos = i;
        oneAdapter.notifyDataSetChanged();
        loadTwoData(oneList.get(i).getLists());
    }

    @Override
    public void loadOneData(List<ClassifyOneDataModel> oneDatas) {
        loadingLayout.setVisibility(View.GONE);
        // A null result shows the no-data view and leaves the list as it was; the other branch
        // expects at least one entry, since it checks index 0.
        if(oneDatas==null)
            noDataLl.setVisibility(View.VISIBLE);
        else{
            oneList.clear();
            oneList.addAll(oneDatas);
            oneList.get(0).setChecked(true);
            currentPos = 0;
            oneAdapter.notifyDataSetChanged();
            loadTwoData(oneList.get(0).getLists());
        }
    }


    /**
     * Replaces whatever sits in classify_contents with a new ClassifyTwoFragment for the given
     * list; commitNowAllowingStateLoss runs the transaction at once and does not throw if state
     * has already been saved.
     */
    public void loadTwoData(List<ClassifyTwoDataModel> twoDatas){
        FragmentManager childFM = getChildFragmentManager();
        childFM.beginTransaction()
                .replace(R.id.classify_contents, ClassifyTwoFragment.newInstance(twoDatas))
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
