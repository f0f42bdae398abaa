/*
 * Builds a full-width popup from the popup_camera layout whose camera, gallery and cancel items
 * all report to the single click listener the caller passes, so that listener must tell them apart
 * by view ID. Focus and outside-touch dismissal are on, over a transparent background. On
 * dismissal the host activity's window alpha is set back to fully opaque, so a caller that dims
 * the window when showing the popup gets it restored however the popup closes.
 */
package com.obbetor.cly.microgramlifes.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obbetor.cly.microgramlifes.R;

/**
 * 底部弹出的拍照/相册/取消选择框
 */
public class CameraPopup extends PopupWindow {

	public CameraPopup(final Activity context, OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_camera, null);
		view.findViewById(R.id.tv_camara).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.tv_gallery).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.tv_cancel).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		// 点外面关闭时恢复窗口亮度
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = context.getWindow().getAttributes();
				params.alpha = 1f;
				context.getWindow().setAttributes(params);
			}
		});
	}
}
