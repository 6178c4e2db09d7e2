/*
 * Shows the logged-in user's membership page: nickname, avatar, join date and a free-trial text
 * that carries the theme's brand name. A caller opens it through startMembershipActivity with
 * avatar image bytes. initView decodes those bytes into avator_bitmap, and render reads that
 * field. render picks the avatar source by login type. An email account loads the locally cropped
 * image file through Glide when read/write permission is granted and otherwise shows the decoded
 * bitmap, while Google and Facebook accounts load the profile photo address. The join date comes
 * from the stored registration time, and the title bar's back event closes the screen.
 */
package com.obtafen.actioncamera.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.base.BaseCoreActivity;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.permission.AppPermissions;
import com.obtafen.platformapi.define.LoginType;
import com.obtafen.serviceApi.UserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talbelia.apemancore.widget.TitleBarView;
import com.talbelia.fastdev.utils.BarModeColorUtils;
import com.talbelia.fastdev.utils.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class MembershipActivity  extends BaseCoreActivity implements TitleBarView.TitleBarEventsListenter {

    TextView tv_nikename;
    TextView tv_join_time;

    CircleImageView ci_avator;

    TitleBarView titlebar;

    /**
     * Decoded from the "avator" intent extra in initView; it is shown only for email logins
     * without read/write permission.
     */
    Bitmap avator_bitmap =null;

    TextView trialContentTv;

    View trialView;

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // Lets the layout draw under the status bar while keeping insets stable, so the page can
        // sit behind a transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        setTransparentForWindow(this);

    }

    /**
     * The bytes travel under the "avator" key, which initView reads back; they must be an encoded
     * image that BitmapFactory can decode.
     */
    public static void startMembershipActivity(Context context, byte[] avator_byties){
        Intent intent =new Intent(context, MembershipActivity.class);
        intent.putExtra("avator",avator_byties);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_membership;
    }

    @Override
    public Object initPresenter() {
        return null;
    }

    @Override
    protected void renderTheme() {
        // The free-trial string is a format pattern whose placeholder receives the theme's brand
        // name; the status bar text is then set dark or light from the theme.
        trialContentTv.setText(String.format(LanguageHelper.getString(R.string.free_trial_content),themeFactory.getBrandName()));
        BarModeColorUtils.setStatusTextColor(themeFactory.getStatuBarUseDart(), activity);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ci_avator = findViewById(R.id.ci_avator);
        tv_nikename= findViewById(R.id.tv_nikename);
        tv_join_time = findViewById(R.id.tv_time);
        titlebar= findViewById(R.id.titlebar);
       trialView =findViewById(R.id.trial);
        trialContentTv = trialView.findViewById(R.id.tv_content);
        titlebar.setTitleBarEventsListenter(this);
        // Reads the same "avator" key written by startMembershipActivity and decodes the whole
        // array, from offset 0 for its full length.
        byte[] avator_byties =getIntent().getByteArrayExtra("avator");
        avator_bitmap = BitmapFactory.decodeByteArray(avator_byties, 0, avator_byties.length);
    }

    @Override
    public void render() {
        // render relies on a logged-in user; the nickname is shown whatever the login type.
        UserInfo userInfo= userManager.getUser();
        assert userInfo!=null;
        int login_type=userInfo.getLoginType();
        tv_nikename.setText(userInfo.getNickname());
        // Login types other than email, Google and Facebook match no case, so the avatar view
        // keeps whatever the layout gives it.
        switch (login_type) {
            case LoginType.EMAIL_LOGIN_TYPE:
                // local cropped avatar if storage is readable, otherwise the passed-in bitmap
                if(AppPermissions.haveRWPerm(context)) {

                    // The crop file name is fixed under the crop storage folder, so every new crop
                    // is written to the same path.
                    String localpath = userManager.getCropAvatorStoragePath() + "ObtafenCrop_croptemp.jpg";
                    assert localpath!=null;
                    showAvator(localpath,true);
                }
                else {
                    ci_avator.setImageBitmap(avator_bitmap);
                }
                break;
            // Google and Facebook share one branch: the photo stored on the user is loaded as a
            // remote address with disk caching.
            case LoginType.GOOGLE_LOGIN_TYPE:
            case LoginType.FACEBOOK_LOGIN_TYPE:
                showAvator(userInfo.getPhoto(),false);
                break;
        }
        // The registration time is in seconds and is scaled to milliseconds before formatting; for
        // example 1,600,000,000 becomes 1,600,000,000,000 ms and is shown as year-month-day. A
        // value of zero or less hides the field instead.
        long registerTime =userInfo.getRegister_time();
        if(registerTime>0){
            String joinTime = DateUtil.longToString(registerTime*1000,"yyyy-MM-dd");
            tv_join_time.setText(joinTime);
        }else {
            tv_join_time.setVisibility(View.GONE);
        }
    }

    /**
     * Loads an avatar into the circular view, with caching chosen by isLocalFile.
     */
    private void showAvator( String   httpURl,boolean isLocalFile) {
        // A local file skips both the memory and disk caches, because the crop is always saved
        // under one path and a cached copy would show the old image. Remote photos cache every
        // form on disk.
        RequestOptions specOption = RequestOptions.circleCropTransform()
                                                  .diskCacheStrategy(isLocalFile?DiskCacheStrategy.NONE:DiskCacheStrategy.ALL)
                                                  .skipMemoryCache(isLocalFile)
                                                  ;

        // While loading, and on any load failure, the theme's default avatar is shown, so a
        // missing crop file or a bad address still leaves an image.
        Glide.with(this).load(httpURl)
             .placeholder(themeFactory.getUsereDefaultAvatarResId())
             .error(themeFactory.getUsereDefaultAvatarResId())
             .apply(specOption)
             .into(ci_avator);


    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {

    }

    @Override
    public void netReConnected(int connectType, String connectName) {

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
