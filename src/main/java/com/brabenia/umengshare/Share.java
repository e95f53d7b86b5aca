/*
 * Configures Umeng social sharing for an activity across QQ, QZone, WeChat, WeChat Moments, Sina
 * Weibo and Tencent Weibo. setSharePlatform registers a handler for each target, using the
 * credentials in ShareConstant. The setShareContent overloads then build one content object per
 * platform from the same title, text, image and link, and set each one on the shared
 * UMSocialService. Both overloads follow the same steps and differ only in whether the image comes
 * from a URL string or a Bitmap.
 */
package com.brabenia.umengshare;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享工具类
 *
 */
public class Share {

    /**
     * The activity is used as the context for every image and platform handler this class creates.
     */
    private Activity _context;
    /**
     * Controller supplied by the caller; all share content set here lands on this one instance.
     */
    private UMSocialService _mController;

    public Share(Activity context, UMSocialService mController) {
        _mController = mController;
        _context = context;
    }

    /**
     * 分享到哪个平台
     */
    public void setSharePlatform() {
        // Sina and Tencent Weibo only need their SSO handlers set on the controller config, while
        // the QQ and WeChat handlers are built with app credentials and added to the SDK in the
        // helpers below.
        _mController.getConfig().setSsoHandler(new SinaSsoHandler());
        _mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        addQQPlatform();
        addWXPlatform();
    }

    /**
     * 设置分享标题，内容，链接
     */
    public void setShareContent(String title, String content, String img_url,
                                String target_url) {
        /** 分享到QQ空间 **/
        QZoneShareContent qzone = new QZoneShareContent();
        // Each platform gets its own content object, built from the same four arguments and then
        // handed to the controller.
        qzone.setShareContent(content);
        qzone.setTargetUrl(target_url);
        qzone.setTitle(title);
        qzone.setShareMedia(new UMImage(_context, img_url));
        _mController.setShareMedia(qzone);
        /** 分享到QQ **/
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);
        qqShareContent.setTargetUrl(target_url);
        qqShareContent.setTitle(title);
        qqShareContent.setShareMedia(new UMImage(_context, img_url));
        _mController.setShareMedia(qqShareContent);
        /** 分享到微信 **/
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTargetUrl(target_url);
        weixinContent.setTitle(title);
        weixinContent.setShareMedia(new UMImage(_context, img_url));
        _mController.setShareMedia(weixinContent);
        /** * 分享到朋友圈 * **/
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTargetUrl(target_url);
        // Moments uses the content text as its title, so the title argument is not used for this
        // platform.
        circleMedia.setTitle(content);
        circleMedia.setShareMedia(new UMImage(_context, img_url));
        _mController.setShareMedia(circleMedia);
        /** 分享到新浪 **/
        SinaShareContent sinaContent = new SinaShareContent();
        // Sina and Tencent Weibo append the link to the text; for example, content "Sale" with
        // target "/p/1" gives "Sale/p/1", with no space between them.
        sinaContent.setShareContent(content + target_url);
        sinaContent.setTargetUrl(target_url);
        sinaContent.setTitle(title);
        sinaContent.setShareMedia(new UMImage(_context, img_url));
        _mController.setShareMedia(sinaContent);
        /** 分享到腾讯微薄 **/
        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setShareContent(content + target_url);
        tencent.setTargetUrl(target_url);
        tencent.setTitle(title);
        tencent.setShareMedia(new UMImage(_context, img_url));
        _mController.setShareMedia(tencent);
    }

    /**
     * 设置分享标题，内容，链接
     */
    public void setShareContent(String title, String content, Bitmap img_url,
                                String target_url) {
        /** 分享到QQ空间 **/
        QZoneShareContent qzone = new QZoneShareContent();
        // These are the same steps as the URL overload, but each UMImage wraps the given Bitmap
        // instead of a URL string.
        qzone.setShareContent(content);
        qzone.setTargetUrl(target_url);
        qzone.setTitle(title);
        qzone.setShareMedia(new UMImage(_context, img_url));
        _mController.setShareMedia(qzone);
        /** 分享到QQ **/
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);
        qqShareContent.setTargetUrl(target_url);
        qqShareContent.setTitle(title);
        qqShareContent.setShareMedia(new UMImage(_context, img_url));
        _mController.setShareMedia(qqShareContent);
        /** 分享到微信 **/
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTargetUrl(target_url);
        weixinContent.setTitle(title);
        weixinContent.setShareMedia(new UMImage(_context, img_url));
        _mController.setShareMedia(weixinContent);
        /** * 分享到朋友圈 * **/
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTargetUrl(target_url);
        circleMedia.setTitle(content);
        circleMedia.setShareMedia(new UMImage(_context, img_url));
        _mController.setShareMedia(circleMedia);
        /** 分享到新浪 **/
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(content + target_url);
        sinaContent.setTargetUrl(target_url);
        sinaContent.setTitle(title);
        sinaContent.setShareMedia(new UMImage(_context, img_url));
        _mController.setShareMedia(sinaContent);
        /** 分享到腾讯微薄 **/
        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setShareContent(content + target_url);
        tencent.setTargetUrl(target_url);
        tencent.setTitle(title);
        tencent.setShareMedia(new UMImage(_context, img_url));
        _mController.setShareMedia(tencent);
    }

    private void addWXPlatform() {
        String appId = ShareConstant.WXAppId;
        String appSecret = ShareConstant.WXAppSecret;
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(_context, appId, appSecret);
        // addToSocialSDK registers the handler with the Umeng SDK so that the platform becomes
        // available for sharing.
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(_context, appId, appSecret);
        // A second handler with the same credentials is switched to Moments before registration,
        // giving WeChat and Moments separate entries.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    private void addQQPlatform() {
        // QQ and QZone are registered with the same app id and key.
        String appId = ShareConstant.QQAppId;
        String appKey = ShareConstant.QQAppKey;
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(_context, appId,
                appKey);
        qqSsoHandler.addToSocialSDK();
        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(_context, appId,
                appKey);
        qZoneSsoHandler.addToSocialSDK();
    }
}
