/*
 * Lists the classes held by the host PostActivity and, when one is tapped, marks its row and sends
 * its ClassId to the activity's postHandler. The host must be a PostActivity. classBeans is read
 * in initParam and must be set before initView builds the adapter over it.
 */
package com.alvovik.hb.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvovik.hb.http.model.entity.ClassBean;
import com.alvovik.hb.view.PostActivity;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.adapter.ClassLvAdapter;
import com.alvovik.hb.view.base.BaseFragment;

import java.util.List;

public class ClassPostFragment extends BaseFragment {

	private View view;

	private ListView lv_class;

	private List<ClassBean> classBeans;

	/** 版块Adapter */
	public ClassLvAdapter mClassLvAdapter;

	@Override
	public View setView() {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_class_post, null);
		return view;
	}

	@Override
	public void initParam() {
		// This is the activity's own list object, not a copy, so the adapter and the click handler
		// both index the activity's data.
		classBeans = ((PostActivity)getActivity()).classBeans;
	}

	@Override
	public void initView() {
		lv_class = (ListView)view.findViewById(R.id.lv_class);

		mClassLvAdapter = new ClassLvAdapter(getActivity(), classBeans);
		lv_class.setAdapter(mClassLvAdapter);
	}

	@Override
	public void initAction() {
		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClassLvAdapter adapter = (ClassLvAdapter)parent.getAdapter();
				adapter.checkPosition = position;
				// The tapped position goes into the adapter's checkPosition and the rows are
				// redrawn; the ClassId is then sent as the message's what value, so it must be an
				// int.
				adapter.notifyDataSetChanged();
				((PostActivity)getActivity()).postHandler.sendEmptyMessage(classBeans.get(position).ClassId);
			}
		});
	}

}
