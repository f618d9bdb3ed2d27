/*
 * Requests one section's classification list from sectionType.php and passes the parsed
 * ClassListBean to the Context that created it, which must implement ClassInf. ClassModel does the
 * call and reports back through doClassResult. onDestroy cancels requests and releases the
 * listener and the model.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.ClassModel;
import com.alvovik.hb.http.model.entity.ClassListBean;
import com.alvovik.hb.http.model.inf.ClassInf;
import com.loopj.android.http.RequestParams;

public class ClassControl extends BaseControl {

	public ClassModel mClassModel;
	public ClassInf mClassInf;

	public ClassControl(Context context) {
		this.mContext = context;
		this.mClassInf = (ClassInf) context;
		this.mClassModel = new ClassModel(this, context);
	}

	/**
	 * @function http classification list request
	 * @param sectionId
	 */
	public void doClassRequest(String sectionId) {

		RequestParams params = new RequestParams();
		// Sent as a plain form field, not wrapped in an encrypted Info field.
		params.put("SectionId", sectionId);

		mClassModel.doClassRequest("sectionType.php", params);
	}

	/**
	 * @function Classification list request result
	 * @param classListBean
	 */
	public void doClassResult(ClassListBean classListBean) {
		// Must not run after onDestroy, because mClassInf is null by then.
		mClassInf.doClassCallback(classListBean);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mClassInf = null;
		if (mClassModel != null) {
			mClassModel.onDestroy();
		}
		mClassModel = null;
	}
}
