/*
 * Plain holder of public view references for one user header row: name, date, gender, avatar,
 * follow button, label and layout fields that callers fill and read.
 */
package com.torbeto.dianniu.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UserInfoHolder {  
	
    public TextView nameTV;  
    public TextView date;  
    public ImageView  sexIV,shieldTV,headIV,followIV,partnerIV;
    public Button followBtn;
    public TextView labelTV,hotOrAdvertTV;
    public RelativeLayout labelRelative;
    public ImageView addV;
    public LinearLayout headInfoLayout;
}
