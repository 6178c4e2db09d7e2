/*
 * Shows a row of social-network icons from an inflated layout and opens a link when one is tapped.
 * The three-argument constructor reads each network's icon, preferred URL, fallback link and
 * visibility from XML attributes, then fills any empty URL or fallback link (except google's) from
 * ThemeBuilder's shared instance. onClick routes the instagram, facebook, twitter and youtube
 * icons by view id to a jump method, which tries the preferred URL against a specific app package
 * and, if that throws, starts a plain ACTION_VIEW on the matching *Action string. The per-network
 * strings are set only in the constructor and only read afterwards.
 */
package com.obtafen.coreManager.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtafen.coreManager.R;
import com.obtafen.coreManager.ThemeBuilder;
import com.talbelia.fastdev.ContextHolder;

public class SocialmediaFollowView extends FrameLayout implements View.OnClickListener {
    /**
     * View.inflate with this as root attaches the layout and returns the root, so this is the view
     * itself; it is used only to find the children.
     */
    private View mRootView;
    /**
     * <-----------      全局配置   -------------------->
     */
    private int menuBackgroundColor;

    /**
     * <-----------      Instagram   -------------------->
     */
    private int instagramIcon;
    /**
     * Preferred link, opened only inside the app package set in jumpInstagram; instagramAction is
     * the link opened when that start throws.
     */
    private String instagramUrl;
    private String instagramAction;
    /**
     * Defaults to true; the constructor still hides the icon when no instagramUrl is left after
     * the ThemeBuilder fallback.
     */
    private boolean instagramVisible;

    /**
     * <-----------      Facebook   -------------------->
     */
    private int facebookIcon;
    /**
     * Opened only when the package lookup in jumpFacebook succeeds; otherwise facebookAction is
     * opened.
     */
    private String facebookUrl;
    private String facebookAction;
    private boolean facebookVisible;

    /**
     * <-----------      Twitter   -------------------->
     */
    private int twitterIcon;
    /**
     * Used like facebookUrl: opened when the package lookup in jumpTwitter succeeds, else
     * twitterAction.
     */
    private String twitterUrl;
    private String twitterAction;
    private boolean twitterVisible;

    /**
     * <-----------      Youtube   -------------------->
     */
    private int youtubeIcon;
    /**
     * Started with the intent restricted to one package in jumpYoutube; youtubeAction is the link
     * used when that start throws.
     */
    private String youtubeUrl;
    private String youtubeAction;
    private boolean youtubeVisible;

    /**
     * <-----------      Google+   -------------------->
     */
    private int googleIcon;
    private String googleUrl;
    private String googleAction;
    /**
     * Defaults to false, unlike the other four networks, so this icon shows only when the
     * attribute sets it to true.
     */
    private boolean googleVisible;

    /**
     * Container holding the icons; its background is set from menuBackgroundColor.
     */
    private LinearLayout menu;
    private ImageView iv_instagram;
    private ImageView iv_google;
    private ImageView iv_facebook;
    private ImageView iv_twitter;
    private ImageView iv_youtube;

    /**
     * Code-created views pass null attrs, so every attribute takes its default: the bundled icons,
     * null strings (then replaced from ThemeBuilder), and visible icons except google.
     */
    public SocialmediaFollowView(Context context) {
        this(context, null);
    }

    public SocialmediaFollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the layout is inflated before findViewById, every attribute is read before
     * t.recycle(), and the ThemeBuilder fallbacks run before the final visibility checks that
     * depend on them.
     */
    public SocialmediaFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout's children directly to this FrameLayout.
        mRootView = View.inflate(context, R.layout.layout_social_media, this);
        // Reads only the SocialmediaFollowView attribute set; with null attrs each getter below
        // returns its default.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SocialmediaFollowView);

        menuBackgroundColor = t.getColor(R.styleable.SocialmediaFollowView_menuBackgroundColor, context.getResources().getColor(R.color.transparent));

        // getResourceId returns the bundled drawable when the attribute is unset, while getString
        // returns null, which counts as empty for the fallback further down.
        instagramIcon = t.getResourceId(R.styleable.SocialmediaFollowView_instagramIcon, R.drawable.ic_instagram);
        instagramUrl = t.getString(R.styleable.SocialmediaFollowView_instagramUrl);
        instagramAction = t.getString(R.styleable.SocialmediaFollowView_instagramAction);
        instagramVisible = t.getBoolean(R.styleable.SocialmediaFollowView_instagramVisible, true);

        facebookIcon = t.getResourceId(R.styleable.SocialmediaFollowView_facebookIcon, R.drawable.ic_facebook);
        facebookUrl = t.getString(R.styleable.SocialmediaFollowView_facebookUrl);
        facebookAction = t.getString(R.styleable.SocialmediaFollowView_facebookAction);
        facebookVisible = t.getBoolean(R.styleable.SocialmediaFollowView_facebookVisible, true);

        twitterIcon = t.getResourceId(R.styleable.SocialmediaFollowView_twitterIcon, R.drawable.ic_twitter);
        twitterUrl = t.getString(R.styleable.SocialmediaFollowView_twitterUrl);
        twitterAction = t.getString(R.styleable.SocialmediaFollowView_twitterAction);
        twitterVisible = t.getBoolean(R.styleable.SocialmediaFollowView_twitterVisible, true);

        youtubeIcon = t.getResourceId(R.styleable.SocialmediaFollowView_youtubeIcon, R.drawable.ic_socail_media_youtube);
        youtubeUrl = t.getString(R.styleable.SocialmediaFollowView_youtubeUrl);
        youtubeAction = t.getString(R.styleable.SocialmediaFollowView_youtubeAction);
        youtubeVisible = t.getBoolean(R.styleable.SocialmediaFollowView_youtubeVisible, true);

        googleIcon = t.getResourceId(R.styleable.SocialmediaFollowView_googleIcon, R.drawable.ic_google);
        googleUrl = t.getString(R.styleable.SocialmediaFollowView_googleUrl);
        googleAction = t.getString(R.styleable.SocialmediaFollowView_googleAction);
        googleVisible = t.getBoolean(R.styleable.SocialmediaFollowView_googleVisible, false);
        // Returns the TypedArray to its pool; no t.get* call may follow this.
        t.recycle();

        // findViewById returns null for an id missing from layout_social_media, and the calls
        // below would then throw.
        menu = mRootView.findViewById(R.id.menu);
        iv_instagram = mRootView.findViewById(R.id.iv_instagram);
        iv_google = mRootView.findViewById(R.id.iv_google);
        iv_facebook = mRootView.findViewById(R.id.iv_facebook);
        iv_twitter = mRootView.findViewById(R.id.iv_twitter);
        iv_youtube = mRootView.findViewById(R.id.iv_youtube);

        // Every icon, hidden or not, shares this one listener; onClick tells them apart by view
        // id.
        iv_instagram.setOnClickListener(this);
        iv_google.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_twitter.setOnClickListener(this);
        iv_youtube.setOnClickListener(this);

        // First pass at visibility, from the attributes only; instagram and twitter can still be
        // hidden below.
        iv_youtube.setVisibility(youtubeVisible ? View.VISIBLE : View.GONE);
        iv_instagram.setVisibility(instagramVisible ? View.VISIBLE : View.GONE);
        iv_facebook.setVisibility(facebookVisible ? View.VISIBLE : View.GONE);
        iv_twitter.setVisibility(twitterVisible ? View.VISIBLE : View.GONE);
        iv_google.setVisibility(googleVisible ? View.VISIBLE : View.GONE);

        menu.setBackgroundColor(menuBackgroundColor);
        iv_instagram.setImageResource(instagramIcon);
        iv_youtube.setImageResource(youtubeIcon);
        iv_facebook.setImageResource(facebookIcon);
        iv_twitter.setImageResource(twitterIcon);
        iv_google.setImageResource(googleIcon);


        //社交账号以本库的ThemeBuilder为主
        if (TextUtils.isEmpty(youtubeUrl)) {
            // XML values take precedence: ThemeBuilder is asked only when the attribute is missing
            // or empty, so one layout can override the shared link for a single view.
            youtubeUrl = ThemeBuilder.Companion.getInstance().getYoutubeUri();
        }
        if (TextUtils.isEmpty(youtubeAction)) {
            youtubeAction = ThemeBuilder.Companion.getInstance().getYoutubeAction();
        }

        if (TextUtils.isEmpty(instagramUrl)) {
            instagramUrl = ThemeBuilder.Companion.getInstance().getInstagramUri();
        }
        if (TextUtils.isEmpty(instagramAction)) {
            instagramAction = ThemeBuilder.Companion.getInstance().getInstagramAction();
        }

        if (TextUtils.isEmpty(facebookUrl)) {
            facebookUrl = ThemeBuilder.Companion.getInstance().getFacebookUri();
        }
        if (TextUtils.isEmpty(facebookAction)) {
            facebookAction = ThemeBuilder.Companion.getInstance().getFacebookAction();
        }

        if (TextUtils.isEmpty(twitterUrl)) {
            twitterUrl = ThemeBuilder.Companion.getInstance().getTwitterUri();
        }
        if (TextUtils.isEmpty(twitterAction)) {
            twitterAction = ThemeBuilder.Companion.getInstance().getTwitterAction();
        }

        if (TextUtils.isEmpty(googleUrl)) {

        }

        if (TextUtils.isEmpty(googleAction)) {

        }

        // Runs after the fallbacks, so the icon is hidden only if neither XML nor ThemeBuilder
        // gave a URL; for example, instagramVisible true, no instagramUrl attribute and an empty
        // ThemeBuilder value ends GONE.
        if (TextUtils.isEmpty(instagramUrl)) {
            iv_instagram.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(twitterUrl)) {
            iv_twitter.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but the icon ids differ, so at most one branch matches a
        // click.
        if (v.getId() == R.id.iv_instagram) {
            jumpInstagram();
        }
        if (v.getId() == R.id.iv_google) {
        }

        if (v.getId() == R.id.iv_facebook) {
            jumpFacebook();
        }

        if (v.getId() == R.id.iv_twitter) {
            jumpTwitter();
        }
        if (v.getId() == R.id.iv_youtube) {
            jumpYoutube();
        }
    }

    /**
     * getPackageInfo throws PackageManager.NameNotFoundException when the package is not
     * installed, so control goes to the catch and opens facebookAction; a null facebookUrl also
     * ends there, since Uri.parse throws on null.
     */
    private void jumpFacebook() {
        try {
            ContextHolder.getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
        } catch (Exception e) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookAction)));
        }
    }

    /**
     * Same flow as jumpFacebook: a failed package lookup or a failing start on twitterUrl opens
     * twitterAction instead.
     */
    private void jumpTwitter() {
        try {
            ContextHolder.getContext().getPackageManager().getPackageInfo("com.twitter.android", 0);
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl)));
        } catch (Exception e) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twitterAction)));
        }
    }

    /**
     * setPackage limits the intent to that one app, so startActivity throws
     * ActivityNotFoundException when the app is absent or cannot handle the URI, and the catch
     * opens instagramAction with any matching handler.
     */
    private void jumpInstagram() {
        Uri uri = Uri.parse(instagramUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.instagram.android");

        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramAction)));
        }
    }


    /**
     * Same flow as jumpInstagram, restricted to the package set below, with youtubeAction as the
     * fallback link.
     */
    private void jumpYoutube() {
        Uri uri = Uri.parse(youtubeUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.google.android.youtube");

        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeAction)));
        }
    }
}
