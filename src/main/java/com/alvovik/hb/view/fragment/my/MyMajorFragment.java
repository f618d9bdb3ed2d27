/*
 * Shows the logged-in user's posts of list kind 3 in a pull-to-refresh list that loads more pages
 * on scroll. setView inflates the layout, initParam creates the controller with this fragment as
 * its listener, initView binds an adapter to the list, and initAction wires the listeners and
 * sends the first request, in that order of need. Requests go out through doMyPostListRequest, and
 * replies return to doMyPostListCallback. The callback replaces or extends postBeans depending on
 * currPageIndex. The paging fields currPageIndex and hasNext are shared by the pull, scroll and
 * reply paths.
 */
package com.alvovik.hb.view.fragment.my;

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
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.adapter.PostMyLvAdapter;
import com.alvovik.hb.view.base.BaseFragment;

import java.util.List;

/**
 * 我的主题
 */
public class MyMajorFragment extends BaseFragment implements
		PostListInf{

    /**
     * Held so initView can find the list inside it, which means setView has to run first.
     */
    private View view;
    private PullToRefreshListView ptrlv_my_major;
    private PostMyLvAdapter mPostMyLvAdapter;
    private List<PostBean> postBeans;
    private HBApplication application;
    private PostListControl mPostListControl;
    /**
     * Last page requested: 1 after the first load or any pull, plus one per scroll request, and
     * minus one when a later page fails.
     */
    private int currPageIndex;
    /**
     * HasNext of the latest successful reply, with 0 meaning no more pages. Its starting value of
     * 0 makes the list end show only the no-more-data toast until a reply succeeds.
     */
    private int hasNext;

    @Override
    public View setView() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_major, null);
        return view;
    }

    @Override
    public void initParam() {
        application = (HBApplication) getActivity().getApplication();
        // Replies arrive through this fragment's PostListInf methods, and initAction relies on
        // this controller already existing.
        mPostListControl = new PostListControl(getActivity(), this);
    }

    @Override
    public void initView() {
        ptrlv_my_major = (PullToRefreshListView) view.findViewById(R.id.ptrlv_my_major);
        ptrlv_my_major.getLoadingLayoutProxy().setTextTypeface(
                FontsUtil.getFontsUtilInstance(getActivity()).mTypeface);
        // The current list is passed here, and each successful reply passes the new one through
        // setList.
        mPostMyLvAdapter = new PostMyLvAdapter(getActivity(), postBeans);
        ptrlv_my_major.setAdapter(mPostMyLvAdapter);
    }

    @Override
    public void initAction() {
        ptrlv_my_major.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull goes back to page 1. With no network, the header is closed right away,
                // since no reply would close it.
                if (checkNetwork()) {
                    currPageIndex = 1;
                    mPostListControl.doMyPostListRequest(application.mLoginBean.UserId,
                            3, currPageIndex);
                } else {
                    ptrlv_my_major.onRefreshComplete();
                }
            }
        });

        ptrlv_my_major.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasNext == 0) {
                    showToast(R.string.no_more_data);
                } else {
                    if (checkNetwork()) {
                        // The page is raised before sending, so the reply is handled as that page.
                        // When hasNext is 0, no request is sent and a toast is shown instead.
                        currPageIndex++;
                        mPostListControl.doMyPostListRequest(application.mLoginBean.UserId,
                                3, currPageIndex);
                    }
                }
            }
        });

        ptrlv_my_major.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                PostBean pb = postBeans.get(position - 1);
                ((HBApplication) getActivity().getApplication()).mPostBean = pb;
                // Besides being passed to the post page, the tapped post is left on the shared
                // application object.
                IntentUtil.getIntentUtilInstance().goPostContentPage(getActivity(), pb);
            }
        });

        // The first request for page 1 is sent with no network check, while pulls and scrolls
        // check first.
        currPageIndex = 1;
        mPostListControl.doMyPostListRequest(application.mLoginBean.UserId,
                3, currPageIndex);
    }

    /**
     * This fragment only ever sends doMyPostListRequest, so this and the other non-"my" callbacks
     * are left empty.
     */
    @Override
    public void doBannerPostListCallback(PostListBean postListBean) {

    }

    @Override
    public void doEssencePostListCallback(PostListBean postListBean) {

    }

    @Override
    public void doSectionPostListCallback(PostListBean postListBean) {

    }

    @Override
    public void doMyPostListCallback(PostListBean postListBean) {
        // A reply that comes after the fragment has left its screen has nothing to show on.
        if (getActivity() == null) return;
        if (postListBean != null && postListBean.ReturnCode == 200) {
            // Every successful reply, for any page, updates hasNext.
            hasNext = postListBean.HasNext;
            if (currPageIndex == 1) {
                // On page 1 the reply's own list object becomes postBeans, and later pages append
                // to it with addAll.
                postBeans = postListBean.item;
                // Page 1 is what a pull requests, so of the successful replies only this one
                // closes the refresh header.
                ptrlv_my_major.onRefreshComplete();
            } else {
                postBeans.addAll(postListBean.item);
            }
            // The adapter gets the whole list again after either branch.
            mPostMyLvAdapter.setList(postBeans);
        } else if (postListBean != null && postListBean.ReturnMsg != null) {
            // When the reply carries a message, the header is closed no matter whether a pull or a
            // scroll made the request.
            ptrlv_my_major.onRefreshComplete();
            // A failed later page is asked for again on the next scroll.
            if (currPageIndex > 1) currPageIndex--;
            showToast(postListBean.ReturnMsg);
        } else {
            ptrlv_my_major.onRefreshComplete();
            // For instance, if page 4 fails, currPageIndex drops back to 3 and the next scroll
            // requests page 4 once more.
            if (currPageIndex > 1) currPageIndex--;
            showToast(R.string.msg_no_data);
        }
    }

    @Override
    public void doActPostListCallback(PostListBean postListBean) {

    }

    @Override
    public void doPhotoPostListCallback(PostListBean postListBean) {

    }
}
