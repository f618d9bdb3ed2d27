/*
 * Supplies rows for a list of saved accounts. Each row shows a head image, the account name, a
 * label for how the account signs in, a check mark when loginStatus is 1, and a delete icon while
 * delete mode is on. Callers swap the data with setList and switch delete mode with setDelete.
 * Both call notifyDataSetChanged, so the list rebinds the visible rows from the current state.
 * getView reuses row views through a ViewHolder kept in each view's tag.
 */
package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.sqlite.dao.UserDao;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.util.PhoneUtil;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 账户
 */
public class AccountLvAdapter extends BaseAdapter {

    private Context context;

    /**
     * When true, every row shows its delete icon. getView reads this on each bind, so setDelete
     * takes effect on all visible rows at once.
     */
    private boolean isDelete;
    private int deletePosition;

    private UserDao mUserDao;
    private List<LoginBean> list;

    public AccountLvAdapter(Context context) {
        this.context = context;
    }

    public AccountLvAdapter(Context context, List<LoginBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the caller's list reference as given and redraws. A later change made directly to
     * that list shows only after another notifyDataSetChanged.
     */
    public void setList(List<LoginBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }

    public boolean isDelete() {
        return isDelete;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built with the one-argument
        // constructor before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow rows rather than accounts and shift after
        // setList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflate and look up the child views only for a brand-new row. A recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_account, null);
            vh.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
            vh.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
            vh.tv_login_type = (TextView) convertView.findViewById(R.id.tv_login_type);
            vh.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            vh.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        LoginBean loginBean = list.get(position);
        ImageLoader.getInstance().displayImage(loginBean.Head, vh.civ_head, ImageLoaderUtil.getImageLoaderUtilInstance().options);
        vh.tv_account.setText(loginBean.Account);
        // loginName holds either a sign-in code or a phone number. "1", "2" and "3" map to fixed
        // labels, and any other value that PhoneUtil.isMobile accepts is labelled as a phone.
        // Putting the literal first keeps a null loginName from throwing here.
        if ("1".equals(loginBean.loginName)) {
            vh.tv_login_type.setVisibility(View.VISIBLE);
            vh.tv_login_type.setText("新浪微博");
        } else if ("2".equals(loginBean.loginName)) {
            vh.tv_login_type.setVisibility(View.VISIBLE);
            vh.tv_login_type.setText("QQ");
        } else if ("3".equals(loginBean.loginName)) {
            vh.tv_login_type.setVisibility(View.VISIBLE);
            vh.tv_login_type.setText("微信");
        } else if (PhoneUtil.isMobile(loginBean.loginName)) {
            vh.tv_login_type.setVisibility(View.VISIBLE);
            vh.tv_login_type.setText("手机");
        } else {
            // Clearing the text and hiding the label both matter, because a recycled row may still
            // hold another account's label.
            vh.tv_login_type.setText(null);
            vh.tv_login_type.setVisibility(View.GONE);
        }
        // Both branches set visibility, so a reused row never keeps the delete or check state of
        // the account it showed before.
        if (isDelete) {
            vh.iv_delete.setVisibility(View.VISIBLE);
        } else {
            vh.iv_delete.setVisibility(View.GONE);
        }
        if (loginBean.loginStatus == 1) {
            vh.iv_check.setVisibility(View.VISIBLE);
        } else {
            vh.iv_check.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {

        CircleImageView civ_head;
        TextView tv_account;
        TextView tv_login_type;
        ImageView iv_check, iv_delete;
    }

}
