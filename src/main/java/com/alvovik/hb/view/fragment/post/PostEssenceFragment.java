/*
 * Lists a section's posts page by page in a pull-to-refresh list, requesting them with a fixed -1
 * in place of a class type. A pull reloads page 1, the last row coming into view loads the next
 * page, and a tap opens the post. The section id is taken from the hosting PostActivity, and the
 * login is read from the application object each time loadData runs. Replies return through
 * doSectionPostListCallback, which replaces or extends postBeans and moves currPageIndex back on
 * failure; the other PostListInf callbacks are empty.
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

public class PostEssenceFragment extends BaseFragment implements PostListInf {
    private View view;
    private PostActivity activity;
    private HBApplication application;
    /**
     * Page for the next or latest request, starting at 1; after page 1 and one scroll to the
     * bottom it is 2.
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
                // post is stored on the application object and also passed to the post page.
                PostBean pb = postBeans.get(position - 1);
                ((HBApplication) activity.getApplication()).mPostBean = pb;
                IntentUtil.getIntentUtilInstance().goPostContentPage(getActivity(), pb);
            }
        });

        // The automatic first load happens only while postBeans is still null.
        if (postBeans == null) {
            currPageIndex = 1;
            loadData();
        }
    }

    public void loadData() {
        // The user id comes from whoever is logged in at request time, or null if no one is; the
        // third argument is 0 and the fourth a fixed -1.
        if (application.mLoginBean != null)
            mPostListControl.doSectionPostListRequest(activity.sectionId, currPageIndex, 0, -1, application.mLoginBean.UserId);
        else mPostListControl.doSectionPostListRequest(activity.sectionId, currPageIndex, 0, -1, null);
    }



    public void doSectionPostListCallback(PostListBean postListBean) {
        if (activity == null) return;
        if (postListBean != null && postListBean.ReturnCode == 200) {
            // Of the successful replies only page 1 ends the pull indicator. Later pages are added
            // onto the list already given to the adapter.
            if (currPageIndex == 1) {
                // Page 1 adopts the reply's list object; later pages are appended to that object,
                // and it is passed to setList again.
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
            // For example, a failed page 2 puts currPageIndex back to 1, so the next scroll asks
            // for page 2 again.
            if (currPageIndex > 1) currPageIndex--;
            showToast(R.string.msg_no_data);
        }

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
        // Once activity is null, the callback ignores any reply that still arrives.
        application = null;
        activity = null;
    }

    public void onStart() {
        super.onStart();
        // Redraws the rows from the current list whenever the fragment starts, as when coming back
        // from the post page.
        mPostLvAdapter.notifyDataSetChanged();
    }
}
