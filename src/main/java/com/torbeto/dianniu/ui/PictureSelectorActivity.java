/*
 * Shows a grid of the device's videos and hands the tapped one to the video sender screen.
 * onCreate builds the grid and its adapter, then requestVideos asks for storage read permission.
 * When it is granted, loadVideos queries the media store on a worker thread and posts the result
 * back to the main thread; when it is denied, an empty list is shown. showList fills VideoAdapter
 * and toggles the empty text, and a tap passes that row's LocalMedia to choose, which also closes
 * this screen.
 */
package com.torbeto.dianniu.ui;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.video.DateUtils;
import com.torbeto.dianniu.video.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos on the phone (MediaStore), newest first, and hands the one tapped back to
 * SendVideoActivity. SendVideoActivity opens this screen with a plain startActivity and reads the
 * pick in onNewIntent, so the pick goes back as a new intent to the running SendVideoActivity
 * (CLEAR_TOP | SINGLE_TOP) with the Parcelable extra "LocalMedia" (path and duration in ms).
 */
public class PictureSelectorActivity extends BaseActivity {

	private GridView gridView;
	private TextView emptyTV;
	private VideoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_picture_selector);
		setTitleName(R.string.picture_selector_title);
		gridView = (GridView) findViewById(R.id.picture_selector_grid);
		emptyTV = (TextView) findViewById(R.id.picture_selector_empty);
		adapter = new VideoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header row, so the click position is already the adapter index.
				choose(adapter.getItem(position));
			}
		});
		requestVideos();
	}

	private void requestVideos() {
		// The waiting view stays up until the permission is denied or the worker's result reaches
		// the main thread.
		showDefaultWaittingView();
		Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).build(),
				new AcpListener() {
					@Override
					public void onGranted() {
						loadVideos();
					}

					@Override
					public void onDenied(List<String> permissions) {
						dismissWaittingView();
						Notification.toast(PictureSelectorActivity.this, permissions.toString() + "权限拒绝");
						// An empty list still goes through showList so that the empty text becomes
						// visible.
						showList(new ArrayList<LocalMedia>());
					}
				});
	}

	/**
	 * The media store is read off the main thread; the list is shown on it.
	 */
	private void loadVideos() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<LocalMedia> list = queryVideos();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If the screen was closed while the query ran, the result is dropped and
						// no views are touched.
						if (isFinishing()) {
							return;
						}
						dismissWaittingView();
						showList(list);
					}
				});
			}
		}).start();
	}

	/**
	 * Rows without a file path are skipped, and so are files that are gone from the storage.
	 */
	private List<LocalMedia> queryVideos() {
		List<LocalMedia> list = new ArrayList<LocalMedia>();
		String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
			if (cursor == null) {
				// A null cursor yields the empty list, which the screen shows as no videos.
				return list;
			}
			int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
			while (cursor.moveToNext()) {
				String path = cursor.getString(pathIndex);
				if (TextUtils.isEmpty(path) || !new File(path).exists()) {
					continue;
				}
				list.add(new LocalMedia(path, cursor.getLong(durationIndex)));
			}
		} catch (Exception e) {
			// A query or column error is only logged, and the rows collected before it are still
			// returned.
			e.printStackTrace();
		} finally {
			// The cursor is closed whether the loop ends normally or by an exception.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private void showList(List<LocalMedia> list) {
		adapter.setData(list);
		emptyTV.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void choose(LocalMedia media) {
		Intent intent = new Intent(this, SendVideoActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, the running SendVideoActivity receives this intent rather
		// than a second instance being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("LocalMedia", media);
		startActivity(intent);
		// This screen finishes itself as well, so going back from SendVideoActivity does not land
		// here.
		finish();
	}

	private class VideoAdapter extends BaseAdapter {
		private List<LocalMedia> mList = new ArrayList<LocalMedia>();

		/**
		 * The given list is kept as is rather than copied; each call passes a freshly built list.
		 */
		void setData(List<LocalMedia> list) {
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public LocalMedia getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell keeps its ViewHolder in the tag, so findViewById runs only once for
			// each inflated cell.
			if (convertView == null) {
				convertView = LayoutInflater.from(PictureSelectorActivity.this).inflate(R.layout.picture_selector_item, parent, false);
				holder = new ViewHolder();
				holder.coverIV = (ImageView) convertView.findViewById(R.id.picture_selector_item_cover);
				holder.durationTV = (TextView) convertView.findViewById(R.id.picture_selector_item_duration);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LocalMedia media = mList.get(position);
			// The cover image is loaded from the video file itself.
			GlideLoadUtils.getInstance().glideLoad(PictureSelectorActivity.this, new File(media.getPath()), holder.coverIV);
			// The duration is the media store value in milliseconds, formatted by
			// DateUtils.timeParse.
			holder.durationTV.setText(DateUtils.timeParse(media.getDuration()));
			return convertView;
		}
	}

	/**
	 * Holds a grid cell's views and is stored in the cell's tag for reuse.
	 */
	private static class ViewHolder {
		ImageView coverIV;
		TextView durationTV;
	}
}
