package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.PostListModel;
import com.alvovik.hb.http.model.entity.PostListBean;
import com.alvovik.hb.http.model.inf.DiscloseListInf;
import com.alvovik.hb.http.model.inf.NewsListInf;
import com.alvovik.hb.http.model.inf.PostListInf;
import com.loopj.android.http.RequestParams;

public class PostListControl extends BaseControl {

	public PostListModel mPostListModel;
	public PostListInf mPostListInf;
	public DiscloseListInf mDiscloseListInf;
	public NewsListInf mNewsListInf;

	public PostListControl(PostListInf postListInf) {
		this.mContext = (Context) postListInf;
		this.mPostListInf = postListInf;
		this.mPostListModel = new PostListModel(this, mContext);
	}

	public PostListControl(NewsListInf newsListInf) {
		this.mContext = (Context) newsListInf;
		this.mNewsListInf = newsListInf;
		this.mPostListModel = new PostListModel(this, mContext);
	}

	public PostListControl(Context context, PostListInf postListInf) {
		this.mContext = context;
		this.mPostListInf = postListInf;
		this.mPostListModel = new PostListModel(this, context);
	}

	public PostListControl(Context context, DiscloseListInf discloseListInf) {
		this.mContext = context;
		this.mDiscloseListInf = discloseListInf;
		this.mPostListModel = new PostListModel(this, context);
	}

	/**
	 * @function http banner postlist request
	 * 
	 * @param userId
	 */
	public void doBannerPostListRequest(String userId) {
		RequestParams params = new RequestParams();
		params.put("SearchType", String.valueOf(5));
		params.put("UserId", userId);

		mPostListModel
				.doPostListRequest("getPostList.php", params,
						5);
	}

	/**
	 * @function http essence postlist request
	 * 
	 * @param page
	 * @param userId
	 */
	public void doEssencePostListRequest(int page, String userId) {
		RequestParams params = new RequestParams();
		params.put("SearchType", String.valueOf(6));
		params.put("CurrPage", String.valueOf(page));
		params.put("UserId", userId);

		mPostListModel
				.doPostListRequest("getPostList.php", params,
						6);
	}

	/**
	 * @function http section postlist request
	 * 
	 * @param fid
	 * @param page
	 * @param browse
	 * @param order
	 * @param userId
	 */
	public void doSectionPostListRequest(String fid, int page, int browse,
			int order, String userId) {
		RequestParams params = new RequestParams();
		params.put("SearchType", String.valueOf(0));
		params.put("SectionId", fid);
		params.put("BrowseType", browse);
		params.put("CurrPage", String.valueOf(page));
		params.put("PageSize", 20);
		params.put("ClassType", order);
		params.put("UserId", userId);

		mPostListModel.doPostListRequest("getPostList.php", params,
				0);
	}

	/**
	 * @function http mypostlist request
	 * 
	 * @param userId
	 * @param searchtype
	 * @param currPage
	 */
	public void doMyPostListRequest(String userId, int searchtype, int currPage) {

		RequestParams params = new RequestParams();
		params.put("SearchType", searchtype);
		params.put("UserId", userId);
		params.put("CurrPage", String.valueOf(currPage));
		params.put("PageSize", 20);

		mPostListModel.doPostListRequest("getPostList.php", params,
				2);
	}

	/**
	 * @function http activity postlist request
	 * 
	 * @param page
	 * @param userId
	 */
	public void doActPostListRequest(int page, String userId) {
		RequestParams params = new RequestParams();
		params.put("UserId", userId);
		params.put("CurrPage", String.valueOf(page));
		params.put("PageSize", 20);

		mPostListModel
				.doPostListRequest("getActList.php",
						params,
						7);
	}

	/**
	 * @function http photography postlist request
	 * 
	 * @param page
	 * @param userId
	 */
	public void doPhotoPostListRequest(int page, String userId) {
		RequestParams params = new RequestParams();
		params.put("UserId", userId);
		params.put("CurrPage", String.valueOf(page));
		params.put("PageSize", 20);

		mPostListModel
				.doPostListRequest(
						"getPhotoList.php",
						params,
						8);
	}

	/**
	 * @function http news postlist request
	 * 
	 * @param page
	 * @param userId
	 * @param searchType
	 */
	public void doNewsPostListRequest(int page, String userId, int searchType) {
		RequestParams params = new RequestParams();
		params.put("UserId", userId);
		params.put("SearchType", String.valueOf(searchType));
		params.put("CurrPage", String.valueOf(page));
		params.put("PageSize", 20);

		mPostListModel.doPostListRequest("getNewsList.php", params,
				9);
	}

	/**
	 * @function http disclosure postlist request
	 * 
	 * @param page
	 * @param userId
	 * @param searchType
	 */
	public void doDisclosePostListRequest(int page, String userId,
			int searchType) {
		RequestParams params = new RequestParams();
		params.put("UserId", userId);
		params.put("SearchType", String.valueOf(searchType));
		params.put("CurrPage", String.valueOf(page));
		params.put("PageSize", 20);

		mPostListModel
				.doPostListRequest(
						"getDiscloseList.php",
						params,
						10);
	}

	/**
	 * @function Essence Postlist request result
	 * @param postListBean
	 */
	public void doEssencePostListResult(PostListBean postListBean) {
		mPostListInf.doEssencePostListCallback(postListBean);
	}

	/**
	 * @function Banner Postlist request result
	 * @param postListBean
	 */
	public void doBannerPostListResult(PostListBean postListBean) {
		mPostListInf.doBannerPostListCallback(postListBean);
	}

	/**
	 * @function Section Postlist request result
	 * @param postListBean
	 */
	public void doSectionPostListResult(PostListBean postListBean) {
		mPostListInf.doSectionPostListCallback(postListBean);
	}

	/**
	 * @function MyPost Postlist request result
	 * @param postListBean
	 */
	public void doMyPostListResult(PostListBean postListBean) {
		mPostListInf.doMyPostListCallback(postListBean);
	}

	/**
	 * @function Activity Postlist request result
	 * @param postListBean
	 */
	public void doActPostListResult(PostListBean postListBean) {
		mPostListInf.doActPostListCallback(postListBean);
	}

	/**
	 * @function Photography Postlist request result
	 * @param postListBean
	 */
	public void doPhotoPostListResult(PostListBean postListBean) {
		mPostListInf.doPhotoPostListCallback(postListBean);
	}

	/**
	 * @function News Postlist request result
	 * @param postListBean
	 */
	public void doNewsPostListResult(PostListBean postListBean) {
		mNewsListInf.doNewsPostListCallback(postListBean);
	}

	/**
	 * @function disclosure Postlist request result
	 * @param postListBean
	 */
	public void doDisclosePostListResult(PostListBean postListBean) {
		mDiscloseListInf.doDisclosePostListCallback(postListBean);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mPostListInf = null;
		if (mPostListModel != null) {
			mPostListModel.onDestroy();
		}
		mPostListModel = null;
	}
}
