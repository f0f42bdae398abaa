/*
 * Loads the image at the path extra at reduced size and shows it. On confirm it cuts the largest
 * centred square, writes it as JPEG to crop.jpg in the app's files directory, and returns that
 * file's path in the path extra with RESULT_OK. The back button finishes without setting a result.
 * If the image cannot be decoded, the screen closes at once.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：取中间的正方形，存为jpg，返回路径 path
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back, iv_crop;
	private TextView tv_sure;
	/**
	 * The downsampled decode of the input, shown in onCreate and cropped in onClick.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop_image);
		String path = getIntent().getStringExtra("path");
		// 大图缩小到约1024像素宽
		BitmapFactory.Options o = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight and allocates no pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		// Integer division: a width of 4000 gives 3, while a width of 800 gives 0, which is raised
		// to 1 so the image is decoded at full size.
		o.inSampleSize = Math.max(o.outWidth / 1024, 1);
		o.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, o);
		if (bitmap == null) {// 没有图片（如取消拍照）
			finish();
			return;
		}
		iv_back = (ImageView) findViewById(R.id.iv_crop_back);
		iv_back.setOnClickListener(this);
		iv_crop = (ImageView) findViewById(R.id.iv_crop);
		iv_crop.setImageBitmap(bitmap);
		tv_sure = (TextView) findViewById(R.id.tv_crop_sure);
		tv_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_crop_back:
			finish();
			break;
		case R.id.tv_crop_sure:
			// s is the shorter side. For 1000x750, s is 750, the x offset is (1000-750)/2 = 125
			// and the y offset is 0.
			int w = bitmap.getWidth(), h = bitmap.getHeight(), s = Math.min(w, h);
			Bitmap square = Bitmap.createBitmap(bitmap, (w - s) / 2, (h - s) / 2, s, s);
			// Each confirm overwrites this same file.
			File file = new File(getFilesDir(), "crop.jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				// Quality 90 on the 0 to 100 JPEG scale.
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("path", file.getPath());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
