/*
 * Shows a bottom action sheet as a fragment whose whole view is built in code. Builder collects
 * the titles, the outside-touch flag and the listener. show() puts the titles and flag into the
 * fragment's arguments, hands the listener over directly, and adds the fragment over
 * android.R.id.content. onCreateView reads the arguments back to build a full-screen FrameLayout:
 * a translucent cover, then a bottom panel with one button per other title and a cancel button.
 * Every button and the cover end in dismiss, which removes the fragment and calls onDismiss at
 * most once per sheet.
 */
package com.alvovik.hb.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部操作菜单: a dimmed cover over the activity's content with a column of buttons at the
 * bottom and a cancel button under them. It is a fragment placed in android.R.id.content, built
 * with createBuilder(...)...show(). A button click reports to the listener and removes the sheet.
 */
public class ActionSheet extends Fragment {
	private static final String ARG_CANCEL_TITLE = "cancel_title";
	private static final String ARG_OTHER_TITLES = "other_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

	private ActionSheetListener mListener;
	/**
	 * Set by the first dismiss. Later taps made while the removal is still pending return early,
	 * so the listener hears onDismiss only once.
	 */
	private boolean isDismissed;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		Bundle args = getArguments();
		// These values come from the Bundle show() wrote. If setOtherButtonTitles was never
		// called, otherTitles is null and only the cancel button is built.
		final boolean cancelableOnTouchOutside = args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
		String[] otherTitles = args.getStringArray(ARG_OTHER_TITLES);

		FrameLayout root = new FrameLayout(context);
		root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// The dimmed cover takes every touch outside the buttons.
		View cover = new View(context);
		// A translucent black cover, so the activity underneath shows through dimmed.
		cover.setBackgroundColor(Color.parseColor("#88000000"));
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelableOnTouchOutside) {
					dismiss(true);
				}
			}
		});
		root.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.parseColor("#F2F2F2"));
		// Making the panel clickable means taps on its padding and gaps are consumed here. They do
		// not fall through to the cover, which would dismiss the sheet.
		panel.setClickable(true);
		int padding = dp(context, 8);
		panel.setPadding(padding, padding, padding, padding);

		if (otherTitles != null) {
			for (int i = 0; i < otherTitles.length; i++) {
				// The loop index is copied into a final local for the anonymous listener. It is
				// the title's position in otherTitles, which is what onOtherButtonClick reports.
				final int index = i;
				TextView button = createButton(context, otherTitles[i], Color.parseColor("#333333"));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onOtherButtonClick(ActionSheet.this, index);
						}
						// dismiss(false) marks this as a choice rather than a cancel. It runs
						// after onOtherButtonClick, so the listener sees the choice before
						// onDismiss.
						dismiss(false);
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 46));
				if (i > 0) {
					// A 1 px gap between option buttons lets the panel's grey background show
					// through as a divider line.
					lp.topMargin = 1;
				}
				panel.addView(button, lp);
			}
		}

		TextView cancel = createButton(context, args.getString(ARG_CANCEL_TITLE),
				Color.parseColor("#2E7DD1"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss(true);
			}
		});
		LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 46));
		// The cancel button sits one padding width below the last option, a wider gap than the 1
		// px dividers.
		cancelLp.topMargin = padding;
		panel.addView(cancel, cancelLp);

		// The panel is added after the cover, so it is drawn on top and receives touches first.
		// Gravity.BOTTOM pins the wrap-content panel to the bottom of the screen.
		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return root;
	}

	private TextView createButton(Context context, String title, int textColor) {
		TextView button = new TextView(context);
		button.setText(title);
		button.setTextColor(textColor);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(Color.WHITE);
		return button;
	}

	private static int dp(Context context, int dp) {
		// Converts dp to pixels, rounding to the nearest pixel: at density 1.33125, 8 dp is 10.65,
		// plus 0.5 is 11.15, truncated to 11.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Removes the sheet and tells the listener, once.
	 */
	private void dismiss(boolean isCancel) {
		if (isDismissed) {
			return;
		}
		isDismissed = true;
		// commitAllowingStateLoss lets the removal go through even after the activity has saved
		// its state, where commit would throw.
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
	}

	public static class Builder {
		private Context mContext;
		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(int strId) {
			mCancelButtonTitle = mContext.getString(strId);
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		/**
		 * Each call builds a new sheet, all added under the same tag "actionSheet". commit only
		 * schedules the add, so the returned sheet has no view until that transaction runs.
		 */
		public ActionSheet show() {
			ActionSheet actionSheet = new ActionSheet();
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
			args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			actionSheet.setArguments(args);
			// The listener is set as a field because the Bundle carries only the titles and the
			// outside-touch flag.
			actionSheet.mListener = mListener;
			mFragmentManager.beginTransaction()
					.add(android.R.id.content, actionSheet, "actionSheet").commit();
			return actionSheet;
		}
	}

	public static interface ActionSheetListener {

		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
