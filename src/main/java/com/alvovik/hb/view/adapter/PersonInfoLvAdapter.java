/*
 * Lists a fixed set of eight profile rows for one LoginBean. Each row shows a label from strArr
 * and, beside it, the matching field of the bean. The first row instead shows the head image
 * rather than text. The row index decides which field is read, so strArr order and the switch
 * cases in getView must stay in step. setLoginBean replaces the bean and redraws. The bean must be
 * set before rows are bound, since getView reads its fields directly.
 */
package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 账户——个人信息适配器
 */
public class PersonInfoLvAdapter extends BaseAdapter {

    private Context context;

    /**
     * Labels in display order. The row count comes from this array, not from the bean, so adding a
     * label needs a matching case below.
     */
    private String[] strArr = {"头像", "用户名", "性别", "生日", "个性签名", "自我简介", "QQ", "密码"};
    private LoginBean loginBean;

    public PersonInfoLvAdapter(Context context) {
        this.context = context;
    }

    public PersonInfoLvAdapter(Context context, LoginBean loginBean) {
        this.context = context;
        this.loginBean = loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always eight rows, even before any bean is set.
        return strArr.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row label, not the bean value shown beside it.
        return strArr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_person_info, null);
            vh.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_item_name.setText(strArr[position]);
        // A recycled view may come from any row, so each row starts as a plain text row.
        vh.iv_head.setVisibility(View.GONE);
        vh.tv_content.setVisibility(View.VISIBLE);
        // Only the password row changes the input type. Resetting it here stops a reused row from
        // showing other fields as masked text.
        vh.tv_content.setInputType(InputType.TYPE_NULL);
        switch (position) {
            case 0:
                vh.iv_head.setVisibility(View.VISIBLE);
                vh.tv_content.setVisibility(View.GONE);
                // Row 0 shows only the image. The text view was hidden just above, so no stale
                // text from another row is shown.
                ImageLoader.getInstance().displayImage(loginBean.Head, vh.iv_head, ImageLoaderUtil.getImageLoaderUtilInstance().options);
                break;
            case 1:
                vh.tv_content.setText(loginBean.Account);
                break;
            case 2:
                // Sex 1 shows the male label. Every other value, including 0, shows the female
                // label.
                vh.tv_content.setText(loginBean.Sex == 1 ? "男" : "女");
                break;
            case 3:
                vh.tv_content.setText(loginBean.Brith);
                break;
            case 4:
                vh.tv_content.setText(loginBean.PersonSign);
                break;
            case 5:
                vh.tv_content.setText(loginBean.SelfIntro);
                break;
            case 6:
                vh.tv_content.setText(loginBean.QQ);
                break;
            case 7:
                vh.tv_content.setText(loginBean.Password);
                // The password variation makes the TextView draw its text masked, so the stored
                // value is not shown in the clear.
                vh.tv_content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                break;
        }
        return convertView;
    }

    class ViewHolder {

        TextView tv_item_name;
        TextView tv_content;
        ImageView iv_head;
    }

}
