/*
 * Shows one category's second-level entries in a three-column grid and opens the goods filter
 * screen for the tapped one. The list is passed as a Serializable argument by newInstance, read
 * back in onCreate and handed to the adapter in onCreateView; itemClick indexes that same list.
 */
package com.renrovio.zbqt.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.FilterGoodsActivity;
import com.renrovio.zbqt.adapter.ClassifyTwoRecyclerAdapter;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.model.ClassifyTwoDataModel;

import java.io.Serializable;
import java.util.List;

public class ClassifyTwoFragment extends BaseFragment implements ClassifyTwoRecyclerAdapter.ItemClickListener {

    private RecyclerView recyclerView;
    private ClassifyTwoRecyclerAdapter adapter;
    List<ClassifyTwoDataModel> datas;

    /**
     * Stores the list in the argument bundle so that it is restored if the fragment is recreated;
     * the cast throws ClassCastException if the list's class is not Serializable.
     */
    public static ClassifyTwoFragment newInstance(List<ClassifyTwoDataModel> datas) {
        ClassifyTwoFragment fragment = new ClassifyTwoFragment();
        Bundle args = new Bundle();
        args.putSerializable("datas", (Serializable) datas);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments datas stays null, and that null is what reaches the adapter.
        if (getArguments() != null) {
            datas = (List<ClassifyTwoDataModel>) getArguments().getSerializable("datas");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_two_fragment, container, false);
        recyclerView = (RecyclerView) findView(view, R.id.recyclerview);
        // Three cells per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ClassifyTwoRecyclerAdapter(getActivity(), 0);
        adapter.setHasMoreData(false);
        adapter.setDataList(datas);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setHasFooter(false);
        return view;
    }

    @Override
    public void itemClick(int position) {
        // position indexes datas, the same list the adapter shows, so the tapped cell's cat_id is
        // passed on under the key "cat_id".
        String cat_id = datas.get(position).getCat_id();
        Bundle bundle = new Bundle();
        bundle.putString("cat_id",cat_id);
        goTo(getActivity(), FilterGoodsActivity.class, bundle);
    }
}
