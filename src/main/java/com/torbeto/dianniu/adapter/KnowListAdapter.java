/*
 * Binds a list of KnowledgeData posts to list rows in one of three display modes, fixed by the
 * constructor's type value (1, 2 or 3), and turns taps on a row into profile, detail, share,
 * praise, edit, delete or audit-reason actions. Callers fill the list in bulk, then patch single
 * posts by id as praise, answer, visitor or edit events arrive, or refresh author details across
 * every post by one account. getView recycles row views through a GridHolder tag and binds a fresh
 * MyClickListener that captures the post and position shown. Several mutators do not call
 * notifyDataSetChanged, so the caller must call it after them.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.KnowledgeData;
import com.torbeto.dianniu.listener.IKnowledgeDelListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.KnowDelManager;
import com.torbeto.dianniu.manager.KnowGoodManager;
import com.torbeto.dianniu.ui.CreateKnowActivity;
import com.torbeto.dianniu.update.KnowledgeHelper;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class KnowListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<KnowledgeData> mList;
	/**
	 * Display mode: 1 and 3 show forward, praise and answer with no audit box, 2 shows the audit
	 * box and picks buttons by review status, and 3 also ignores taps on the author's head.
	 */
	private int type;
	private final int TPYE_ALL = 1;
	private final int TYPE_MYSELF = 2;
	private final int TYPE_HEAD = 3;

	public KnowListAdapter(Context context, int type) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.type = type;
		// mList has no initializer, so it is always null here and this always creates the empty
		// list.
		if (mList == null) {
			mList = new ArrayList<KnowledgeData>();
		}
	}

	/**
	 * The loop does not stop at the first match, so every post by this account gets the new name,
	 * picture, sex and label. It notifies only when at least one post matched. Each item's
	 * getUserInfo() must be non-null.
	 */
	public void updateHeadInfo(int accountId, String nickName, String headPic, Integer sex, String label) {
		boolean isExist = false;
		if (mList != null && mList.size() != 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getUserInfo().accountId == accountId) {
					mList.get(i).getUserInfo().realName = nickName;
					mList.get(i).getUserInfo().headPic = headPic;
					mList.get(i).getUserInfo().sex = sex;
					mList.get(i).getUserInfo().label = label;
					isExist = true;
				}
			}

			if (isExist) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same scan as updateHeadInfo: all posts by the account are updated, and the view refreshes
	 * only if one matched.
	 */
	public void updatePartner(int accountId, int partner) {
		boolean isExist = false;
		if (mList != null && mList.size() != 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getUserInfo().accountId == accountId) {
					mList.get(i).getUserInfo().partner = partner;
					isExist = true;
				}
			}

			if (isExist) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Unlike clear, this tolerates a null list, which can only happen after setData(null).
	 */
	public void cleanData() {
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends at the end. It does not notify, so new rows appear only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void addData(List<KnowledgeData> list) {
		if (list != null) {
			if (mList == null) {
				mList = new ArrayList<KnowledgeData>();
			}
			mList.addAll(mList.size(), list);
		}

	}

	/**
	 * Inserts at index 0 so the new post shows first. It does not notify, and it does nothing if
	 * the list is null.
	 */
	public void addFirstData(KnowledgeData data) {
		if (mList != null) {
			mList.add(0, data);
		}
	}

	/**
	 * Removes only the first post with this id. Returning right away also avoids the index shift
	 * that continuing after remove(i) would cause. It does not notify.
	 */
	public void removeOneData(int knowledgeId) {
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (knowledgeId == mList.get(i).getId()) {
					mList.remove(i);
					return;
				}
			}
		}
	}

	public void goodChanged(int knowledgeId, int isGood, int goodCount) {
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (knowledgeId == mList.get(i).getId()) {
					mList.get(i).setIsGood(isGood);
					mList.get(i).setGoodCount(goodCount);
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * This, visitorNotify and modifyOneData assume mList is non-null. Each updates only the first
	 * post with the id.
	 */
	public void replyNotify(int knowledgeId, int answerCounts) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId() == knowledgeId) {
				mList.get(i).setAnswerCount(answerCounts);
				notifyDataSetChanged();
				break;
			}
		}
	}

	public void visitorNotify(int knowledgeId, int visitorCounts) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId() == knowledgeId) {
				mList.get(i).setVisitorCount(visitorCounts);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Replaces the whole item object. Listeners bound earlier still hold the old object until the
	 * row is rebound.
	 */
	public void modifyOneData(int knowledgeId, KnowledgeData data) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId() == knowledgeId) {
				mList.set(i, data);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later adapter edits change the caller's list
	 * too. It does not notify.
	 */
	public void setData(List<KnowledgeData> list) {
		mList = list;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list, so changes made through it bypass notification.
	 */
	public List<KnowledgeData> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		// A new row is inflated with a null parent and its child views are cached in a GridHolder
		// tag. Recycled rows reuse that tag, so every visibility below must be set for each mode
		// or stale state carries over.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.knowledge_list_item, null);
			holder = new GridHolder();
			holder.headIV = (ImageView) convertView.findViewById(R.id.user_head);
			holder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
			holder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
			holder.partnerIV = (ImageView) convertView.findViewById(R.id.user_partner);
			holder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
			holder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
			holder.headInfoLayout = (LinearLayout) convertView.findViewById(R.id.user_head_layout);
			holder.titleTV = (TextView) convertView.findViewById(R.id.know_list_item_title);
			holder.contentTV = (SpanTextView) convertView.findViewById(R.id.know_list_item_content);
			holder.editTV = (TextView) convertView.findViewById(R.id.include_edit_tv);
			holder.deleteTV = (TextView) convertView.findViewById(R.id.include_delete_tv);
			holder.forwardTV = (TextView) convertView.findViewById(R.id.include_forward_tv);
			holder.praiseTV = (TextView) convertView.findViewById(R.id.include_praise_tv);
			holder.answerTV = (TextView) convertView.findViewById(R.id.include_answer_tv);
			holder.auditLayout = (LinearLayout) convertView.findViewById(R.id.knowledge_audit_layout);
			holder.auditDescTV = (TextView) convertView.findViewById(R.id.knowledge_audit_desc);
			holder.auditResumeTV = (TextView) convertView.findViewById(R.id.knowledge_audit_resume);
			convertView.setTag(holder);

		} else {
			holder = (GridHolder) convertView.getTag();
		}
		KnowledgeData data = mList.get(position);
		if (type == TPYE_ALL || type == TYPE_HEAD) {
			holder.auditLayout.setVisibility(View.GONE);
			holder.editTV.setVisibility(View.GONE);
			holder.forwardTV.setVisibility(View.VISIBLE);
			holder.praiseTV.setVisibility(View.VISIBLE);
			holder.answerTV.setVisibility(View.VISIBLE);
		} else if (type == TYPE_MYSELF) {
			holder.auditLayout.setVisibility(View.VISIBLE);
			// 初始化，转发，点赞，回答隐藏
			if (KnowledgeData.STATUS_INIT == data.getStatus()) {
				holder.forwardTV.setVisibility(View.INVISIBLE);
				holder.praiseTV.setVisibility(View.INVISIBLE);
				holder.answerTV.setVisibility(View.INVISIBLE);
				holder.editTV.setVisibility(View.INVISIBLE);
			} else if (KnowledgeData.STATUS_REFUSE == data.getStatus()) {// 被拒绝
				holder.forwardTV.setVisibility(View.INVISIBLE);
				holder.praiseTV.setVisibility(View.INVISIBLE);
				holder.answerTV.setVisibility(View.INVISIBLE);
				holder.editTV.setVisibility(View.VISIBLE);
			} else {// 通过
				holder.forwardTV.setVisibility(View.VISIBLE);
				holder.praiseTV.setVisibility(View.VISIBLE);
				holder.answerTV.setVisibility(View.VISIBLE);
				holder.editTV.setVisibility(View.VISIBLE);
			}
		}
		if (data != null) {
			GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV, data.getUserInfo().headPic);
			holder.nameTV.setText(data.getUserInfo().realName == null ? "" : data.getUserInfo().realName);
			Utils.showSex(mContext, data.getUserInfo().sex, holder.sexIV);
			Utils.showPartner(mContext, data.getUserInfo().partner, holder.partnerIV);
			holder.labelTV.setText(data.getUserInfo().label == null ? "" : data.getUserInfo().label);
			Utils.showAuth(data.getUserInfo(), holder.addV);
			// Delete is offered only on posts written by the signed-in account.
			if (data.getUserInfo().accountId == GlobalContext.getAccountId()) {
				holder.deleteTV.setVisibility(View.VISIBLE);
			} else {
				holder.deleteTV.setVisibility(View.GONE);
			}
			holder.titleTV.setText(data.getSubject() == null ? "" : data.getSubject());
			holder.contentTV.setEmojiText(data.getShortContent(), data.getNoticeJson());
			Utils.showPriseCounts(data.getAnswerCount(), holder.answerTV);
			Utils.praiseChanged(mContext, data.getIsGood(), data.getGoodCount(), holder.praiseTV);
			// In types 1 and 3 these branches only change children of the already GONE audit
			// layout, so nothing appears. In type 2 a passed post hides the audit box again after
			// it was made visible above. A refused post shows grey text plus the resume link. Any
			// other status shows red text without the link.
			if (KnowledgeData.STATUS_REFUSE == data.getStatus()) {
				holder.auditDescTV.setText(mContext.getResources().getString(R.string.know_audit_refuse));
				holder.auditDescTV.setTextColor(mContext.getResources().getColor(R.color.edit_hint_color));
				holder.auditDescTV.setVisibility(View.VISIBLE);
				holder.auditResumeTV.setVisibility(View.VISIBLE);
			} else if (KnowledgeData.STATUS_PASS == data.getStatus()) {
				holder.auditLayout.setVisibility(View.GONE);
			} else {
				holder.auditDescTV.setText(mContext.getResources().getString(R.string.know_audit_init));
				holder.auditDescTV.setTextColor(mContext.getResources().getColor(R.color.red));
				holder.auditDescTV.setVisibility(View.VISIBLE);
				holder.auditResumeTV.setVisibility(View.GONE);
			}

			// One listener per bind serves nine views and dispatches on view id. It holds praiseTV
			// so a praise tap can repaint the count at once.
			MyClickListener listener = new MyClickListener(data, position, holder.praiseTV);
			holder.forwardTV.setOnClickListener(listener);
			holder.praiseTV.setOnClickListener(listener);
			holder.answerTV.setOnClickListener(listener);
			holder.deleteTV.setOnClickListener(listener);
			holder.auditResumeTV.setOnClickListener(listener);
			holder.editTV.setOnClickListener(listener);
			holder.headInfoLayout.setOnClickListener(listener);
			holder.headIV.setOnClickListener(listener);
			holder.contentTV.setOnClickListener(listener);
		}

		return convertView;
	}

	/**
	 * The head, name, sex, partner, label and badge fields assigned in getView are inherited,
	 * since they are not declared here.
	 */
	public class GridHolder extends UserInfoHolder {
		public TextView titleTV;
		public SpanTextView contentTV;
		public TextView visitorTV;
		public TextView praiseTV;
		public TextView answerTV;
		public TextView forwardTV;
		public TextView deleteTV;
		public TextView editTV;
		public LinearLayout auditLayout;
		public TextView auditDescTV;
		public TextView auditResumeTV;
	}

	private class MyClickListener implements View.OnClickListener {
		private KnowledgeData data;
		private int position;
		private TextView textview;

		public MyClickListener(KnowledgeData data, int position, TextView textview) {
			this.data = data;
			this.position = position;
			this.textview = textview;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_head:
			case R.id.user_head_layout:
				// Head taps are ignored in type 3.
				if (type != TYPE_HEAD) {
					ActivityUtils.intoHeadInfoActivity(data.getUserInfo().accountId, mContext);
				}

				break;
			case R.id.include_answer_tv:
				ActivityUtils.intoKnowDetailActivity(mContext, 0, data);
				break;
			// Optimistic toggle. isGood 0 becomes 1 with the count raised, for example 0 with 5
			// becomes 1 with 6, and any other value becomes 0 with the count lowered. The list
			// entry at the bound position is updated before the request is sent.
			case R.id.include_praise_tv:
				int isGood = data.getIsGood();
				int goodCount = data.getGoodCount();
				if (isGood == 0) {
					isGood = 1;
					goodCount++;
				} else {
					isGood = 0;
					goodCount--;
				}
				mList.get(position).setIsGood(isGood);
				mList.get(position).setGoodCount(goodCount);
				goodclick(data.getId(), isGood, goodCount, textview);
				break;
			case R.id.include_forward_tv:
				String imageUrl = GlobalContext.cdndownUrl + "logo.png";
				ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
				shareSDKManager.showShare(mContext, data.getShortContent(), 8, imageUrl, data.getId());
				break;
			case R.id.include_edit_tv:
				Intent editIntent = new Intent();
				// The editor receives only the post id, under the extra key "intent.knowledge.id".
				editIntent.putExtra("intent.knowledge.id", data.getId());
				editIntent.setClass(mContext, CreateKnowActivity.class);
				mContext.startActivity(editIntent);
				break;
			case R.id.include_delete_tv:
				// Deletion runs only after the confirm button is pressed. On success the adapter
				// does not remove the row itself; it passes the id to
				// KnowledgeHelper.deleteNotify.
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setTitle(mContext.getResources().getString(R.string.delete_know_notice));
				builder.setPositiveButton(mContext.getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Each delete gets its own manager and listener, so every result
								// reports the id of the post it was started for.
								final int delId = data.getId();
								KnowDelManager delManager = new KnowDelManager(mContext);
								delManager.addKnowledgeDelListener(new IKnowledgeDelListener() {
									@Override
									public void onKnowledgeDelFailure(int errorCode, String errorMsg) {
										Notification.toast(mContext, errorMsg);
									}

									@Override
									public void onKnowledgeDelSuccess() {
										KnowledgeHelper.getInstance().deleteNotify(delId);
									}
								});
								delManager.knowledgeDel(GlobalContext.getAccountId(), delId);
							}
						});
				builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				break;
			case R.id.know_list_item_content:
				ActivityUtils.intoKnowDetailActivity(mContext, 0, data);
				break;
			case R.id.knowledge_audit_resume:
				// Shows the reviewer's audit text as the dialog title, with a single confirm
				// button that only dismisses it.
				CustomDialog.Builder build = new CustomDialog.Builder(mContext);
				build.setTitle(data.getAuditContent());
				build.setPositiveButton(mContext.getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				build.create().show();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Sends the praise request with the signed-in account and post id, attaching no result
	 * listener here. It repaints the praise text from the local values at once, so the shown count
	 * does not wait for the server.
	 */
	private void goodclick(int knowledgeId, int isGood, int goodCount, TextView textview) {
		KnowGoodManager manager = new KnowGoodManager(mContext);
		manager.knowGood(GlobalContext.getAccountId(), knowledgeId);
		Utils.praiseChanged(mContext, isGood, goodCount, textview);
	}
}
