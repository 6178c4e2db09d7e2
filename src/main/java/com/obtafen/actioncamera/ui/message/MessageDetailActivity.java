/*
 * Shows a single message that arrives as a serialized MessageData extra.
 * startMessageDetailActivity packs the extra and initView reads it back and formats the send time.
 * initView then converts the loosely typed msg payload into a JSON bean chosen by the message
 * type, and uses that bean to fill the title, body text, image and link. renderTheme styles the
 * same views that initView looks up, and the title bar's back event finishes the activity.
 */
package com.obtafen.actioncamera.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.webview.CommWebViewActivity;
import com.obtafen.platformapi.define.ApplyStatus;
import com.obtafen.platformapi.define.FeedbackStatus;
import com.obtafen.serviceApi.FeedbackMsgJson;
import com.obtafen.serviceApi.FreeTrialApplyMsjJson;
import com.obtafen.serviceApi.MessageData;
import com.obtafen.serviceApi.SystemActivityMsgJson;
import com.obtafen.serviceApi.SystemNotificationMsgJson;
import com.obtafen.serviceApi.WarrantyApplyMsgJson;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.helper.GsonHelper;
import com.talbelia.fastdev.utils.BarModeColorUtils;

public class MessageDetailActivity extends BaseCoreActivity implements
    TitleBarView.TitleBarEventsListenter {

  ConstraintLayout root;
  TitleBarView titlebar;
  TextView tv_time;
  TextView tv_content;
  View line;
  ImageView iv_img;
  TextView tv_url;
  TextView tv_title;
  MessageData messageData;

  /**
   * The key "messageData" must match the key read back in initView.
   */
  public static void startMessageDetailActivity(Context context, MessageData messageData) {
    Intent intent = new Intent(context, MessageDetailActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("messageData", messageData);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }


  @Override
  protected void beforeSetContent() {
    super.beforeSetContent();
    // These flags let the layout draw behind the status bar while keeping insets stable; together
    // with setTransparentForWindow the themed background reaches the top of the screen.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    setTransparentForWindow(this);
  }

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.comn_activity_message_detail;
  }

  /**
   * The fields styled here are null until initView assigns them with findViewById.
   */
  @Override
  protected void renderTheme() {
    // 修改状态栏字体颜色
    BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);

    root.setBackgroundResource(themeFactory.getThemeBackGroundResource());

    titlebar.setBackIcon(themeFactory.getNavBackResId());
    titlebar.setTitleTextColor(themeFactory.getTitleTextColor());
    // A transparent title bar lets the themed root background show behind it.
    titlebar.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));

    tv_title.setTextColor(themeFactory.getThemeTextColor());
    tv_content.setTextColor(themeFactory.getThemeTextColor());
    tv_time.setTextColor(themeFactory.getThemeTextHintColor());
    line.setBackgroundColor(themeFactory.getLineColorResId());
  }


  @Override
  public void render() {

  }

  @Override
  public void recvRxEvents(Object rxPostEvent) {

  }

  @Override
  public Object initPresenter() {
    // Returning null means this screen works without a presenter.
    return null;
  }

  /**
   * 作initView中的初始工作和initData
   */
  @Override
  public void initView(@Nullable Bundle savedInstanceState) {

    root = findViewById(R.id.rootView);
    titlebar = findViewById(R.id.titlebar);
    tv_title = findViewById(R.id.tv_title);
    tv_time = findViewById(R.id.tv_time);
    tv_content = findViewById(R.id.tv_content);
    iv_img = findViewById(R.id.iv_img);
    tv_url = findViewById(R.id.tv_url);
    line = findViewById(R.id.line);
    titlebar.setTitleBarEventsListenter(this);

    // The activity must be started with the "messageData" extra, as startMessageDetailActivity
    // does; without it, bundle or messageData is null and the next lines throw.
    Bundle bundle = getIntent().getExtras();
    messageData = (MessageData) bundle.getSerializable("messageData");
    int msg_type = messageData.getType();
    Object msgJson = messageData.getMsg();

    long msgTime = messageData.getTime();

    // The time is in seconds and is scaled to milliseconds as a long. For example, 1,700,000,000 ×
    // 1000 = 1.7e12, which would not fit in an int (maximum 2,147,483,647).
    String date_msg = LanguageHelper.formatLocaleString(context, msgTime * 1000, "yyyy-MM-dd HH:mm");
    // 设置统一发送时间
    tv_time.setText(date_msg);

    // The empty default is what shows when a later apply status matches neither the passed case
    // nor the unpassed case.
    String msg_content = "";
    String product_name;
    String status;
    String youapplide;
    String youapplide_passed;
    String youapplide_unpassed;
    switch (msg_type) {
      // 意见反馈
      case 7:

        // The payload is written back to JSON and parsed into the typed bean, so whatever object
        // Gson left in msg becomes a FeedbackMsgJson.
        FeedbackMsgJson feedbackMsgJson = GsonHelper
            .jsonToBean(GsonHelper.toJsonString(msgJson), FeedbackMsgJson.class);

        feedbackMsgJson.getFeed_type_name();
        String feedback_content = feedbackMsgJson.getContent();
        int feedback_status = feedbackMsgJson.getFeedback_status();
        String product_modle = feedbackMsgJson.getPro_model();
        String msg = feedbackMsgJson.getMsg();

        // The title is the feedback string, the product model and the reply string joined with no
        // separators.
        String msg_title = LanguageHelper.getString(R.string.msg_text_feedback)+product_modle+LanguageHelper.getString(R.string.msg_text_reply);
        tv_title.setText(msg_title);

        // While the status is handleing, the reply line shows the fixed "being handled" text; any
        // other status shows the reply msg from the bean. Example: content "X" in handleing gives
        // "question:X", a newline, then "reply:" followed by the handling text.
        switch (feedback_status) {
          case FeedbackStatus.handleing:
            msg_content = LanguageHelper.getString(R.string.msg_text_question) + ":" + feedback_content
                + "\n" + LanguageHelper.getString(R.string.msg_text_reply) + ":" + LanguageHelper.getString(R.string.msg_text_received_handleing);
            break;
          default:
            msg_content = LanguageHelper.getString(R.string.msg_text_question) + ":" + feedback_content
                + "\n" + LanguageHelper.getString(R.string.msg_text_reply) + ":" + msg;
            break;
        }

        // Feedback messages have neither an image nor a link.
        iv_img.setVisibility(View.GONE);
        tv_url.setVisibility(View.GONE);
        break;
      // 动态
      case 14:
        tv_title.setText(LanguageHelper.getString(R.string.activity_message));
        SystemActivityMsgJson systemActivityMsgJson = GsonHelper
            .jsonToBean(GsonHelper.toJsonString(msgJson),
                SystemActivityMsgJson.class);
        msg_content = systemActivityMsgJson.getMsg();
        final String url = systemActivityMsgJson.getUrl();
        // A null or empty url hides the link row entirely.
        if (TextUtils.isEmpty(url)) {
          tv_url.setVisibility(View.GONE);
        } else {
          SpannableStringBuilder style = new SpannableStringBuilder();
          style.append(url);
          ClickableSpan conditionClickableSpan = new ClickableSpan(){
            @Override
            public void onClick(View widget) {
              // The url is passed as both arguments of the web view launcher.
              CommWebViewActivity.OpenCommWebViewActivity(context,url,url);
            }
          };
          // The span covers the whole url, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE keeps
          // the span from growing over text inserted at its edges.
          style.setSpan(conditionClickableSpan, 0, url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          tv_url.setText(style);
          // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
          tv_url.setMovementMethod(LinkMovementMethod.getInstance());
          tv_url.setVisibility(View.VISIBLE);
        }
        break;
      // 延长保修审核
      case 15:

        tv_title.setText(LanguageHelper.getString(R.string.extended_warranty_review));
        WarrantyApplyMsgJson warrantyApplyMsgJson = GsonHelper
            .jsonToBean(GsonHelper.toJsonString(msgJson), WarrantyApplyMsgJson.class);

        product_name = warrantyApplyMsgJson.getProduct_name();
        status = warrantyApplyMsgJson.getStatus();
        youapplide = LanguageHelper.getString(R.string.you_applied);
        youapplide_passed = LanguageHelper.getString(R.string.approved_click_view);
        youapplide_unpassed = LanguageHelper.getString(R.string.un_pass_review);

        // status and product_name must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (status) {
          case ApplyStatus.passed:
            // The body reads "<you applied> <product> <approved>", with single spaces between the
            // parts.
            msg_content = youapplide + " " + product_name + " " + youapplide_passed;
            break;
          case ApplyStatus.un_passed:
            msg_content = youapplide + " " + product_name + " " + youapplide_unpassed;
            break;
          default:
            break;
        }
        switch (product_name) {
          case "A100":
            iv_img.setImageResource(themeFactory.getObtafenA100ResId());
            break;
          default:
            break;
        }
        // For every product name, the image ends up set to the A100 resource; it is then shown and
        // the link row is hidden.
        iv_img.setImageResource(themeFactory.getObtafenA100ResId());
        iv_img.setVisibility(View.VISIBLE);
        tv_url.setVisibility(View.GONE);

        break;

      // 免费试用审核
      case 16:
        // Trial messages follow the same steps as warranty messages, but use the trial pass and
        // fail strings.
        tv_title.setText(LanguageHelper.getString(R.string.trial_application));
        FreeTrialApplyMsjJson freeTrialApplyMsjJson = GsonHelper
            .jsonToBean(GsonHelper.toJsonString(msgJson), FreeTrialApplyMsjJson.class);

        product_name = freeTrialApplyMsjJson.getProduct_name();
        status = freeTrialApplyMsjJson.getStatus();
        youapplide = LanguageHelper.getString(R.string.you_applied);
        youapplide_passed = LanguageHelper.getString(R.string.free_membership_product_suc);
        youapplide_unpassed = LanguageHelper.getString(R.string.free_membership_product_unsuc);

        switch (status) {
          case ApplyStatus.passed:
            msg_content = youapplide + " " + product_name + " " + youapplide_passed;
            break;
          case ApplyStatus.un_passed:
            msg_content = youapplide + " " + product_name + " " + youapplide_unpassed;
            break;
          default:
            break;
        }
        switch (product_name) {
          case "A100":
            iv_img.setImageResource(themeFactory.getObtafenA100ResId());
            break;
          default:
            break;
        }
        iv_img.setImageResource(themeFactory.getObtafenA100ResId());
        iv_img.setVisibility(View.VISIBLE);
        tv_url.setVisibility(View.GONE);
        break;
      // 系统通知
      default:
        // Any type not matched above, including unknown ones, is parsed as a system notification
        // with no image or link.
        tv_title.setText(LanguageHelper.getString(R.string.msg_title_system_notification));
        SystemNotificationMsgJson systemNotificationMsgJson = GsonHelper
            .jsonToBean(GsonHelper.toJsonString(msgJson), SystemNotificationMsgJson.class);
        msg_content = systemNotificationMsgJson.getContent();

        iv_img.setVisibility(View.GONE);
        tv_url.setVisibility(View.GONE);
        break;
    }

    // The body text is set once, after the switch, so every branch only has to fill msg_content.
    tv_content.setText(msg_content);
  }

  @Override
  public void netReConnected(int networkType, final String blurMac) {

  }

  @Override
  public void netDisConnected() {

  }

  @Override
  public void backEvent() {
    finish();
  }

  @Override
  public void rightIconEvent() {

  }
}
