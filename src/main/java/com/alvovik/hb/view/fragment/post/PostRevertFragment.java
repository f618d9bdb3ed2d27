/*
 * Lists a section's posts page by page in a pull-to-refresh list, sending 1 as the third request
 * argument where the other post fragments here send 0, along with the activity's class type. A
 * pull reloads page 1, reaching the last row loads the next page, and a tap opens the post.
 * PostListControl sends the requests, and its replies return to doSectionPostListCallback. That
 * callback builds up postBeans, keeps currPageIndex in step and hides the activity's progress
 * display. The remaining PostListInf callbacks are empty.
 */
package com.alvovik.hb.view.fragment.post;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.PostListControl;
import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.PostListBean;
import com.alvovik.hb.http.model.inf.PostListInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.util.FontsUtil;
import com.alvovik.hb.view.PostActivity;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.adapter.PostLvAdapter;
import com.alvovik.hb.view.base.BaseFragment;

import java.util.List;

public class PostRevertFragment extends BaseFragment implements PostListInf {
    private View view;
    private PostActivity activity;
    private HBApplication application;
    /**
     * Page of the next or latest request, from 1 upward; a pull sets it to 1 and each bottom
     * scroll adds one, so it goes 1, then 2, then 3.
     */
    private int currPageIndex;

    private PostListControl mPostListControl;
    private PostLvAdapter mPostLvAdapter;

    private PullToRefreshListView ptrlv_post;
    private List<PostBean> postBeans;

    public View setView() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_post, null);
        return view;
    }

    public void initParam() {
        activity = (PostActivity) getActivity();
        application = (HBApplication) activity.getApplication();
        mPostListControl = new PostListControl(getActivity(), this);
    }

    public void initView() {
        ptrlv_post = (PullToRefreshListView) view.findViewById(R.id.ptrlv_post);
        ptrlv_post.getLoadingLayoutProxy().setTextTypeface(FontsUtil.getFontsUtilInstance(getActivity()).mTypeface);
        mPostLvAdapter = new PostLvAdapter(getActivity());
        ptrlv_post.setAdapter(mPostLvAdapter);
    }

    public void initAction() {
        ptrlv_post.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (checkNetwork()) {
                    currPageIndex = 1;
                    loadData();
                } else ptrlv_post.onRefreshComplete();
            }
        });

        ptrlv_post.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A later page is asked for only once page 1 has arrived.
                if (checkNetwork() && postBeans != null) {
                    currPageIndex++;
                    loadData();
                }
            }
        });

        ptrlv_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is one past the list index, so position 1 is postBeans index 0; the
                // chosen post is also placed on the application object.
                PostBean pb = postBeans.get(position - 1);
                ((HBApplication) activity.getApplication()).mPostBean = pb;
                IntentUtil.getIntentUtilInstance().goPostContentPage(getActivity(), pb);
            }
        });

        // Page 1 is requested automatically only while no reply has filled postBeans.
        if (postBeans == null) {
            currPageIndex = 1;
            loadData();
        }
    }

    public void loadData() {
        // No request goes out once onDestroy has cleared application; the login is read per call,
        // so the current user id, or null, is sent.
        if (application != null) {
            if (application.mLoginBean != null)
                mPostListControl.doSectionPostListRequest(activity.sectionId, currPageIndex, 1, activity.classType, application.mLoginBean.UserId);
            else
                mPostListControl.doSectionPostListRequest(activity.sectionId, currPageIndex, 1, activity.classType, null);
        }
    }

    public void doSectionPostListCallback(PostListBean postListBean) {
        if (activity == null) return;
        if (postListBean != null && postListBean.ReturnCode == 200) {
            // Of the successful replies only page 1 ends the pull indicator. Later pages are added
            // onto the list the adapter already holds.
            if (currPageIndex == 1) {
                // Page 1 takes the reply's list object as postBeans, and later pages are added to
                // that object before it is handed to setList again.
                postBeans = postListBean.item;
                ptrlv_post.onRefreshComplete();
            } else postBeans.addAll(postListBean.item);
            mPostLvAdapter.setList(postBeans);
        } else if (postListBean != null && postListBean.ReturnMsg != null) {
            ptrlv_post.onRefreshComplete();
            // A failed later page is asked for again on the next scroll.
            if (currPageIndex > 1) currPageIndex--;
            showToast(postListBean.ReturnMsg);
        } else {
            ptrlv_post.onRefreshComplete();
            // For example, after a failed page 4 currPageIndex is 3, and the next scroll retries
            // 4; page 1 stays at 1.
            if (currPageIndex > 1) currPageIndex--;
            showToast(R.string.msg_no_data);
        }
        // The activity's progress display is hidden after every outcome before onDestroy.
        activity.hideProgress();
    }



    public void doMyPostListCallback(PostListBean postListBean) {

    }

    public void doEssencePostListCallback(PostListBean postListBean) {

    }

    public void doBannerPostListCallback(PostListBean postListBean) {

    }

    public void doActPostListCallback(PostListBean postListBean) {

    }

    public void doPhotoPostListCallback(PostListBean postListBean) {

    }

    public void onDestroy() {
        super.onDestroy();
        // Clearing these makes late replies return early and stops loadData from sending.
        application = null;
        activity = null;
    }

    public void onStart() {
        super.onStart();
        // Redraws the rows from the current list each time the fragment starts, such as on
        // returning from the post page.
        mPostLvAdapter.notifyDataSetChanged();
    }
}
