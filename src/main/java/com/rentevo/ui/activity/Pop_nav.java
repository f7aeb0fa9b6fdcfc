/*
 * Builds a full-screen popup over a translucent backdrop offering two navigation apps, each
 * identified by package name, and displays it as soon as it is constructed. For each app, statu()
 * checks installation: a missing app shows its download button and hides its radio button, while
 * an installed one makes its whole row clickable. Every click goes to the single listener passed
 * in. Callers then update the window through rb_bd, rb_gd, bdbt and gdbt.
 */
package com.rentevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.rentevo.ui.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class Pop_nav extends PopupWindow {

	private Context context;
	private View.OnClickListener itemsOnClick;
	private View v;
	private Button bt_uploadbd, bt_uploadgd;
	private View mMenuView;
	private RadioButton rb_bd, rb_gd;
	private RelativeLayout layout_bd, layout_gd;

	/**
	 * v anchors the window and must already be attached to a window, because the constructor shows
	 * the popup straight away.
	 */
	public Pop_nav(Activity context, View.OnClickListener itemsOnClick, View v) {
		super(context);
		this.context = context;
		this.itemsOnClick = itemsOnClick;
		this.v = v;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_nav, null);

		bt_uploadbd = mMenuView.findViewById(R.id.bt_bd);
		bt_uploadgd = mMenuView.findViewById(R.id.bt_gd);
		rb_bd = mMenuView.findViewById(R.id.rb_bd);
		rb_gd = mMenuView.findViewById(R.id.rb_gd);
		layout_bd = mMenuView.findViewById(R.id.Relatbd);
		layout_gd = mMenuView.findViewById(R.id.Relatgd);

		statu();

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.show();
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Both values are in mMenuView's coordinates. With the panel top at 800 px, a
				// release at y 300 dismisses and one at 900 does nothing, even below the panel.
				// Returning true consumes every touch on the backdrop.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	/**
	 * Each call also clears both radio buttons, so rb_bd and rb_gd must be called after it to take
	 * effect.
	 */
	public void show() {
		this.showAtLocation(v, Gravity.CENTER, 0, 0);
		rb_bd.setChecked(false);
		rb_gd.setChecked(false);
	}

	public void rb_bd(boolean statu) {
		rb_bd.setChecked(statu);
	}

	public void rb_gd(boolean statu) {
		rb_gd.setChecked(statu);
	}

	/**
	 * Nothing in this class re-enables either download button or restores its text.
	 */
	public void gdbt() {
		bt_uploadgd.setText("下载中");
		bt_uploadgd.setEnabled(false);
	}

	public void bdbt() {
		bt_uploadbd.setText("下载中");
		bt_uploadbd.setEnabled(false);
	}

	/**
	 * Listeners attach either to the download button or to the row, never both for one app;
	 * calling this again only adds listeners and does not undo earlier visibility changes.
	 */
	public void statu() {
		// 判断是否安装了高德
		if (!isAppInstalled(context, "com.autonavi.minimap")) {
			bt_uploadgd.setVisibility(View.VISIBLE);
			rb_gd.setVisibility(View.GONE);
			bt_uploadgd.setOnClickListener(itemsOnClick);
		} else {
			layout_gd.setOnClickListener(itemsOnClick);
		}
		// 判断是否安装了百度
		if (!isAppInstalled(context, "com.baidu.BaiduMap")) {
			bt_uploadbd.setVisibility(View.VISIBLE);
			bt_uploadbd.setOnClickListener(itemsOnClick);
			rb_bd.setVisibility(View.GONE);
		} else {
			layout_bd.setOnClickListener(itemsOnClick);
		}

	}

	// 判断应用是否安装
	public static boolean isAppInstalled(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				pName.add(pinfo.get(i).packageName);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

}
