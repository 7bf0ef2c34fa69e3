/*
 * Top navigation bar whose background and four icon backgrounds fade against each other: as the
 * bar becomes opaque, the icon backgrounds become transparent. initViews inflates the bar and
 * starts every icon background fully transparent; setNaviAlpha then sets both from one percentage.
 */
package app.photo.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.sdk.ResourceIds;
import app.util.ResourceIdMapper;

public class NaviBarView extends LinearLayout
{
    private Activity activity;
    private LinearLayout navBar;
    private ImageView backIcon;
    private ImageView menuIcon;
    private ImageView shareIcon;
    private ImageView homeIcon;

    public NaviBarView(Activity activity)
    {
        super(activity);
        this.activity = activity;
        initViews();
    }

    private void initViews()
    {
        View rootView = LayoutInflater.from(activity).inflate(ResourceIdMapper.getResourceId(activity, ResourceIds.LayoutResIds.naviBarLayout), this, false);
        addView(rootView);
        navBar = (LinearLayout)rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.topBar));
        backIcon = (ImageView)rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.naviBack));
        menuIcon = (ImageView)rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.naviMenu));
        shareIcon = (ImageView)rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.naviShare));
        homeIcon = (ImageView)rootView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.naviHome));
        // Icon backgrounds start at 0, the value setNaviAlpha gives them at 100.
        backIcon.getBackground().setAlpha(0);
        menuIcon.getBackground().setAlpha(0);
        shareIcon.getBackground().setAlpha(0);
        homeIcon.getBackground().setAlpha(0);
    }

    /**
     * alpha is a percentage; 0 to 100 keeps both results within 0 to 255. Example: 40 gives the
     * bar (int)(0.4*255)=102 and each icon 255-102=153.
     */
    public void setNaviAlpha(int alpha)
    {
        // Below 5 the bar is held at 12 instead of near zero, so it stays faintly visible.
        if (alpha < 5) {
            navBar.getBackground().setAlpha(12);
        } else {
            int barAlpha = (int)(alpha / 100.0F * 255.0F);
            navBar.getBackground().setAlpha(barAlpha);
        }
        // Icons follow the raw alpha, not the held bar value: 3 gives them 255-7=248 while the bar
        // stays at 12.
        int iconAlpha = 255 - (int)(alpha / 100.0F * 255.0F);
        backIcon.getBackground().setAlpha(iconAlpha);
        menuIcon.getBackground().setAlpha(iconAlpha);
        shareIcon.getBackground().setAlpha(iconAlpha);
        homeIcon.getBackground().setAlpha(iconAlpha);
    }
}
