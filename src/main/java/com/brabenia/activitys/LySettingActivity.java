/*
 * Runs the settings screen, routing each row to another screen or action from one onClick switch.
 * The three edit rows open LyRevisePasswordActivity with the "page" extra set to 0, 1 or 2, except
 * that the phone row opens LyEditPhoneActivity when no phone is stored. The share row opens
 * LyShareDialog and maps the item position to a Umeng post, an SMS or a clipboard copy, all
 * carrying the same download link. The exit row asks for confirmation and, only for a logged-in
 * user, wipes stored login data, search history, the cart map and the cache before opening
 * LyExitActivty.
 */
package com.brabenia.activitys;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.dbmangers.LyDBSearchManger;
import com.brabenia.dialogs.CdWarnDialog;
import com.brabenia.dialogs.CdWarnDialog.onWarnClickListener;
import com.brabenia.dialogs.LyShareDialog;
import com.brabenia.dialogs.LyShareDialog.shareOnItemClick;
import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.LyEditPhoneActivity;
import com.brabenia.project.Login;
import com.brabenia.project.LyPopwindow;
import com.brabenia.umengshare.Share;
import com.brabenia.utils.ACache;
import com.brabenia.widgets.CdActionBar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * 设置
 */
public class LySettingActivity extends CdBaseActivity implements OnClickListener{

	private CdActionBar        actionBar;
	private LinearLayout     alterlogin_layout; //修改登录密码
	private LinearLayout     alterphone_layout; //修改手机
	private LinearLayout     alterpay_layout;   //修改支付密码
	private LinearLayout     share_layout;      //分享推广
	private LinearLayout     message_layout;    //消息通知
	private LinearLayout     serve_layout;      //客户服务		
	private LinearLayout     about_layout;      //关于
	private Share           share;  //友盟分享的对象
	private TextView         alterphone_layout_tv;
	private TextView         exit_tv;		//退出登录账号
	//友盟分享服务
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share" );
    //设置分享的集合
    private SHARE_MEDIA shares[] = {
		SHARE_MEDIA.WEIXIN,  //分享微信
		SHARE_MEDIA.WEIXIN_CIRCLE,  //分享微信朋友圈
		SHARE_MEDIA.QQ,  //分享QQ
		SHARE_MEDIA.QZONE,  //分享QQ空间
		SHARE_MEDIA.SINA,  //分享新浪微博
		SHARE_MEDIA.TENCENT //分享QQ微博
		};
	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_setting);
	}

	@Override
	protected void findViewById() {
		
		actionBar = (CdActionBar)findViewById(R.id.actionbar);
		exit_tv = (TextView)findViewById(R.id.exit_tv);
		exit_tv.setOnClickListener(this);
		alterlogin_layout = (LinearLayout)findViewById(R.id.alterlogin_layout);
		alterlogin_layout.setOnClickListener(this);
		about_layout = (LinearLayout)findViewById(R.id.about_layout);
		about_layout.setOnClickListener(this);
		share_layout = (LinearLayout)findViewById(R.id.share_layout);
		share_layout.setOnClickListener(this);
		message_layout = (LinearLayout)findViewById(R.id.message_layout);
		message_layout.setOnClickListener(this);
		serve_layout = (LinearLayout)findViewById(R.id.serve_layout);
		serve_layout.setOnClickListener(this);
	    alterphone_layout=(LinearLayout)findViewById(R.id.alterphone_layout);
	    alterphone_layout.setOnClickListener(this);
	    alterpay_layout=(LinearLayout)findViewById(R.id.alterpay_layout);
	    alterpay_layout.setOnClickListener(this);
	    alterphone_layout_tv = (TextView)findViewById(R.id.alterphone_layout_tv);
	}

	@Override
	protected void initData() {
		// The Share helper gets the same mController that postShare uses later. The platforms and
		// share content are then set up once for the screen.
		share=new Share(this,mController);
		share.setSharePlatform();  //获取创建第三分享对象
		share.setShareContent("","星河科技客户端", BitmapFactory.decodeResource(getResources(), R.drawable.setting_app), "http://appcenter.example/myapi/Download/?apptype=2");
		// The same test appears in onClick, so the label and the screen opened by
		// alterphone_layout agree: a stored phone gives the change-phone label, otherwise the
		// bind-phone label.
		if (!Login.GetMoblie(LySettingActivity.this).equals("")&&!preference.getString("Moblie").equals(null)) {
			alterphone_layout_tv.setText("修改验证手机");
		}else{
			alterphone_layout_tv.setText("绑定手机");
		}
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("设置");
		actionBar.setLeftActionButton(R.drawable.actionbar_back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backView();
			}
		});
		actionBar.setRightIconActionButton(R.drawable.nav_menu, new OnClickListener() {
			@Override
			public void onClick(View v) {
				//设置页面背景半透明
				WindowManager.LayoutParams params=getWindow().getAttributes();
				params.alpha=0.5f;
				getWindow().setAttributes(params);
				LyPopwindow lyPopwindow=new LyPopwindow(LySettingActivity.this);
				PopupWindow popupWindow=lyPopwindow.getPopupWindow();
				if (popupWindow!=null) {
					popupWindow.showAsDropDown(v, 0, 0);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Page values 0, 1 and 2 select both the title and the fragment arguments in
		// LyRevisePasswordActivity.
		case R.id.alterlogin_layout:
			//修改登录密码
			Intent userintent=new Intent(this,LyRevisePasswordActivity.class);
			userintent.putExtra("page", 0);
			startActivity(userintent);
			break;
		case R.id.alterphone_layout:
			//修改手机号码或者绑定手机
			if (!Login.GetMoblie(LySettingActivity.this).equals("")&&!preference.getString("Moblie").equals(null)) {
				Intent phoneIntent=new Intent(this,LyRevisePasswordActivity.class);
				phoneIntent.putExtra("page", 1);
				startActivity(phoneIntent);
			}else {
				Intent phoneIntent = new Intent(this,LyEditPhoneActivity.class);
				startActivity(phoneIntent);
			}
			break;
		case R.id.alterpay_layout:
			//修改支付密码
			Intent payintent=new Intent(this,LyRevisePasswordActivity.class);
			payintent.putExtra("page", 2);
			startActivity(payintent);
			break;
		case R.id.message_layout:
			//消息通知
			Intent messageintent=new Intent(this,LySettingMessageActivity.class);
			startActivity(messageintent);
			break;
			
		case R.id.share_layout:
			//分享推广
			LyShareDialog shareDialog=new LyShareDialog(this);
			shareDialog.show();
			// The listener is attached right after show(), and clicks reach it through the
			// dialog's callback along with the item position.
			shareDialog.setShareOnItemClickListener(new shareOnItemClick() {
				@Override
				public void shareOnItemClickListener(View view, int position) {
					//第三方平台分享
					if (position<6) {
						// 发起分享
				        mController.postShare(LySettingActivity.this,shares[position], new SnsPostListener() {
				    	@Override
				    	public void onStart() {
				    	}
				        @Override
				        public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				    	String showText;
				    	// Code 200 shows success and -101 shows a not-authorised note. Any other
				    	// code, for example 5, shows "分享失败[5] " with nothing after the code.
				    	if (eCode == 200) {
				    	showText = "分享成功";
				    	showToast(showText);
				    	} else if (eCode == -101) {
				    	showText = "没有授权";
				    	showToast("分享失败[" + eCode + "] " +showText);
				    	} else {
				    	showText = "";
				    	showToast("分享失败[" + eCode + "] " +showText);
				    	}
				    	}
				        });
					} else if (position == 6) {
						//短信分享
						sendSMS("欢迎使用星河科技app，下载链接："+"http://appcenter.example/myapi/Download/?apptype=2");
					} else {
						ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);  
						cmb.setText("欢迎使用星河科技app，下载链接："+"http://appcenter.example/myapi/Download/?apptype=2");
						showToast("复制成功");
					}
				}
			});
			 
			break;
		case R.id.serve_layout:
			//客户服务
			Intent serveintent=new Intent(this,LyCommentActivity.class);
			startActivity(serveintent);
			break;
		case R.id.about_layout:
			//关于
			Intent aboutintent=new Intent(this,LyAboutActivity.class);
			startActivity(aboutintent);
			break;
		case R.id.exit_tv:
			//退出当前账号
			final CdWarnDialog dialog =new CdWarnDialog(this,"是否退出该账号？");
			if (Login.isLogin(this)) {
				dialog.show();
			}else {
				showToast("您还未登录");
			}
			dialog.setWarnClickListener(new onWarnClickListener() {
				@Override
				public void onWarnClick() {
					// Clean-up runs in this order: stored login data, the search table, the cart
					// map, then every ACache entry, including the saveTime flag written at
					// sign-up.
					preference.removePreference();//删除用户登陆信息
					LyDBSearchManger manger=new LyDBSearchManger(LySettingActivity.this);
					manger.deleteAll();  //删除首页搜索出来的数据
					application.getAppMap().clear(); //清理购物车Map
					ACache.get(LySettingActivity.this).clear();
					Intent intent=new Intent(LySettingActivity.this,LyExitActivty.class);
					startActivity(intent);
					// Written after removePreference, so this flag survives the wipe instead of
					// being cleared with the rest.
					preference.setBoolean("isFirstIn", true);
				}
			});
			break;

		default:
			break;
		}
		
	}
	/**
	 * smsto: with no recipient opens a messaging app with the sms_body text filled in, leaving the
	 * choice of recipient to the user.
	 */
	private void sendSMS(String message) {  
	    Uri smsToUri = Uri.parse("smsto:");  
	    Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
	    mIntent.putExtra("sms_body", message);  
	    startActivity(mIntent);  
	} 

}
