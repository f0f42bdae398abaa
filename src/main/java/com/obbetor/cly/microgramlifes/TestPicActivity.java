/*
 * Lets the user pick a picture from the device's external media store. All images are listed
 * newest first in a grid, and tapping one returns its file path in the path extra with RESULT_OK
 * and finishes. The query runs in onCreate and fills imageList, which PicAdapter and the click
 * handler both use by grid position. Each time a cell is bound, it decodes its file again at
 * reduced size.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.obbetor.cly.microgramlifes.image.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图，返回图片路径 path
 */
public class TestPicActivity extends Activity {
	private ImageView iv_back;
	private GridView gv_pic;
	/**
	 * Filled once by getImages; the grid position is the index into this list.
	 */
	private List<ImageItem> imageList = new ArrayList<ImageItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_test_pic);
		initView();
		// Must follow initView, because getImages sets the adapter on gv_pic, which initView looks
		// up.
		getImages();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_pic_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gv_pic = (GridView) findViewById(R.id.gv_pic);
		gv_pic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				// The grid position matches the imageList index because PicAdapter reads the same
				// list.
				intent.putExtra("path", imageList.get(arg2).imagePath);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	// 读取手机中的图片，新的在前
	private void getImages() {
		// The projection asks only for _ID and DATA, so column 0 is the id and column 1 is the
		// file path, as read below.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query can return null; the grid then gets an adapter over an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				imageList.add(item);
			}
			cursor.close();
		}
		gv_pic.setAdapter(new PicAdapter());
	}

	class PicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast of a recycled view works because this adapter only ever creates ImageViews.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(TestPicActivity.this);
				// Each cell is as wide as its column and 240 pixels tall; CENTER_CROP fills it
				// without distortion.
				iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// 缩小到约240像素宽再显示
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageList.get(position).imagePath, o);
			// A 3000-pixel-wide photo gives 3000/240 = 12; a 200-pixel one gives 0, raised to 1.
			o.inSampleSize = Math.max(o.outWidth / 240, 1);
			o.inJustDecodeBounds = false;
			// decodeFile returns null for a file it cannot read, and the cell then shows no image.
			iv.setImageBitmap(BitmapFactory.decodeFile(imageList.get(position).imagePath, o));
			return iv;
		}
	}
}
