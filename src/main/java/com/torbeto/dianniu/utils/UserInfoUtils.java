/*
 * Binds a user-info header layout: initUserInfo looks its views up once into a UserInfoHolder, and
 * displyUserInfo fills those views from an AnswerUserInfo, so a caller can keep one holder and
 * rebind it for new data. The follow button depends on whether it should be shown at all and
 * whether the user is the logged-in account.
 */
package com.torbeto.dianniu.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.UserInfoHolder;
import com.torbeto.dianniu.data.AnswerUserInfo;
import com.torbeto.dianniu.logical.GlobalContext;

public class UserInfoUtils {
    /**
     * The view must contain each listed id; a missing id leaves its field null, while an id bound
     * to a different widget type makes its cast throw.
     */
    public static UserInfoHolder initUserInfo(View convertView) {

        UserInfoHolder holder = new UserInfoHolder();
        holder.headIV = (ImageView) convertView.findViewById(R.id.user_head);
        holder.followIV = (ImageView) convertView.findViewById(R.id.user_follow_iv);
        holder.shieldTV = (ImageView) convertView.findViewById(R.id.user_shield_tv);
        holder.followBtn = (Button) convertView.findViewById(R.id.head_follow_btn);
        holder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
        holder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
        holder.partnerIV = (ImageView) convertView.findViewById(R.id.user_partner);
        holder.hotOrAdvertTV = (TextView) convertView.findViewById(R.id.hot_advert_flag);
        holder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
        holder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
        return holder;
    }

    public static void displyUserInfo(Context context,UserInfoHolder holder, AnswerUserInfo userInfo, boolean isFollowShow) {
        // A null userInfo leaves every view as it was, so a reused view keeps the previous user's
        // data.
        if (userInfo != null) {
            GlideLoadUtils.getInstance().displayHeadImage(context, holder.headIV, userInfo.headPic);
            // A null name or label becomes empty text so older text is not left in place.
            holder.nameTV.setText(userInfo.realName == null ? "" : userInfo.realName);
            holder.labelTV.setText(userInfo.label == null ? "" : userInfo.label);
            Utils.showSex(context,userInfo.sex, holder.sexIV);
            Utils.showPartner(context,userInfo.partner, holder.partnerIV);
            Utils.showAuth(userInfo, holder.addV);

            // With isFollowShow false the button's visibility is left unchanged. Otherwise it is
            // hidden for the logged-in account and shown for anyone else, with the
            // already-followed text when isFollow is 1 and the not-followed text for any other
            // value, e.g. 0.
            if (isFollowShow) {
                if (userInfo.accountId == GlobalContext.getAccountId()) {
                    holder.followBtn.setVisibility(View.GONE);
                } else {
                    if (userInfo.isFollow == 1) {
                        holder.followBtn.setText(context.getResources().getString(R.string.follow_already));
                        holder.followBtn.setVisibility(View.VISIBLE);
                    } else {
                        holder.followBtn.setText(context.getResources().getString(R.string.follow_no));
                        holder.followBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }
}
