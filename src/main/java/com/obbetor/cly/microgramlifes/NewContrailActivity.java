/*
 * Lets the user write a track text, attach one picture, and post both to the server. Tapping the
 * picture opens CameraPopup, which dims the window to half opacity; every popup choice restores
 * full opacity and dismisses it. A picture comes either from TestPicActivity (request 1) or from
 * the camera into temp.png on external storage (request 2), and both paths then go through
 * CropImageActivity (REQ_CODE_PHOTO_CROP). Only the cropped result sets pic1URL, which the post
 * button requires, together with non-blank text, before fabu uploads.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.ContrailLVadapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.DateText;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.view.CameraPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NewContrailActivity extends Activity implements OnClickListener {
	private ImageView iv_back;
	private ImageView iv_pic;
	// 裁剪requestCode
	public static final int REQ_CODE_PHOTO_CROP = 102;
	private List<DateText> list = new ArrayList<DateText>();
	private ContrailLVadapter adapter;
	private String path1;
	private String path2;
	private EditText et_content;
	private TextView tv_fabu;
	private JSONObject jsonObject;
	/**
	 * Stays empty until a cropped picture comes back, and the post button checks this empty value
	 * to refuse posting.
	 */
	private String pic1URL = "";// 记录图片1路径
	private Bitmap photo;
	private CameraPopup spp;
	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_gallery:// 点击从相册选择
				Intent choose_from_album = new Intent(NewContrailActivity.this, TestPicActivity.class);
				startActivityForResult(choose_from_album, 1);
				WindowManager.LayoutParams params1 = getWindow().getAttributes();
				params1.alpha = 1f;
				getWindow().setAttributes(params1);
				spp.dismiss();
				break;
			case R.id.tv_camara:// 点击拍照
				// 从照相机获取
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to this fixed file, so onActivityResult
					// reads it back by the same path instead of from the result Intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.png")));
					startActivityForResult(intent, 2);
				} else {
					Toast.makeText(NewContrailActivity.this, "SD卡空间不足", Toast.LENGTH_LONG).show();
				}

				// Restored even when storage is not mounted, so the window never stays dimmed
				// after a choice.
				WindowManager.LayoutParams params2 = getWindow().getAttributes();
				params2.alpha = 1f;
				getWindow().setAttributes(params2);
				spp.dismiss();
				break;
			case R.id.tv_cancel:
				// 取消
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
				spp.dismiss();
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_contrail);
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_pic.setOnClickListener(this);
		tv_fabu = (TextView) findViewById(R.id.tv_fabu);
		tv_fabu.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	/**
	 * 发布轨迹
	 */
	private void fabu() {
		final AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		params.put("content", et_content.getText().toString());
		try {
			// Sends the file as multipart data; if it is missing, the exception is printed and the
			// request goes out without a picture.
			params.put("picture", new File(pic1URL));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.saveUserTrackPath, params, new AjaxCallBack<Object>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(NewContrailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s = t.toString();
				try {
					jsonObject = new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// 服务端处理成功
				if (jsonObject.optInt("ResultCode") == 100) {
					Toast.makeText(NewContrailActivity.this, jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT)
							.show();
					finish();
				}

				else {
					Toast.makeText(NewContrailActivity.this, jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Shows the picture-source popup anchored to the bottom centre of the view R.id.fabu and dims
	 * the window to 0.5 alpha until a choice is made.
	 */
	private void popCamara() {
		View fabu = findViewById(R.id.fabu);
		spp = new CameraPopup(NewContrailActivity.this, itemsOnClick);
		// 显示窗口，设置layout在PopupWindow中显示的位置
		spp.showAtLocation(fabu, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path;
		switch (requestCode) {
		// Gallery pick: TestPicActivity returns the chosen file in the "path" extra, which is
		// forwarded to cropping.
		case 1:
			if (data != null) {
				// 获取到图片的地址以字符串形式获得
				path1 = data.getStringExtra("path");
				// 跳转到剪裁页面
				Intent intent = new Intent(NewContrailActivity.this, CropImageActivity.class);
				intent.putExtra("path", path1);
				startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
			}
			break;
		case 2:
			// When the camera is cancelled the result is not RESULT_OK, so temp.png is not sent to
			// cropping.
			if (resultCode != RESULT_OK) break;// 没有拍照
			path2 = Environment.getExternalStorageDirectory() + "/temp.png";
			// 跳转到剪裁页面
			Intent intent = new Intent(NewContrailActivity.this, CropImageActivity.class);
			intent.putExtra("path", path2);
			startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
			break;
		case REQ_CODE_PHOTO_CROP:
			if (data != null) {
				path = data.getStringExtra("path");
				// The cropped file is decoded for the preview, and its path is kept for the upload
				// in fabu.
				photo = BitmapFactory.decodeFile(path);
				iv_pic.setImageBitmap(photo);
				pic1URL = path;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回键
			finish();
			break;
		case R.id.iv_pic:// 图片
			popCamara();
			break;
		case R.id.tv_fabu:// 发布按钮
			// Whitespace-only text counts as empty because of trim().
			if (et_content.getText().toString().trim().length() == 0) {
				Toast.makeText(NewContrailActivity.this, "请您填写内容", Toast.LENGTH_SHORT).show();
			} else {
				if (pic1URL.equals("")) {
					Toast.makeText(this, "请上传照片", 2000).show();
				} else {
					fabu();
				}
			}
			break;
		default:
			break;
		}
	}
}
