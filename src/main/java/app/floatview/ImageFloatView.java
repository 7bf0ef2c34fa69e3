/*
 * Timed floating view that shows one icon chosen from the server id reported by CommonUtils.
 * createView inflates the shared image layout and picks the icon once, so a later change of server
 * id does not update it.
 */
package app.floatview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import app.sdk.ResourceIds;
import app.util.CommonUtils;
import app.util.ResourceIdMapper;

public class ImageFloatView extends TimedFloatView {
    private ImageView imageView;

    public ImageFloatView(Activity activity) {
        super(activity);
    }

    private void setImageByType(ImageView view) {
        // findViewById returns null when the layout lacks the view; the icon is then left unset.
        if (view == null) {
            return;
        }
        int imageRes;
        // Only the listed ids get their own icon; any other, such as 4, falls to floatIconDefault.
        switch (CommonUtils.getServerId()) {
            case 1:
                imageRes = ResourceIds.ImageResIds.floatIconType1;
                break;
            case 2:
                imageRes = ResourceIds.ImageResIds.floatIconType2;
                break;
            case 3:
                imageRes = ResourceIds.ImageResIds.floatIconType3;
                break;
            case 6:
                imageRes = ResourceIds.ImageResIds.floatIconType6;
                break;
            case 10:
                imageRes = ResourceIds.ImageResIds.floatIconType10;
                break;
            case 15:
                imageRes = ResourceIds.ImageResIds.floatIconType15;
                break;
            case 16:
                imageRes = ResourceIds.ImageResIds.floatIconType16;
                break;
            case 33:
                imageRes = ResourceIds.ImageResIds.floatIconType33;
                break;
            case 36:
                imageRes = ResourceIds.ImageResIds.floatIconType36;
                break;
            default:
                imageRes = ResourceIds.ImageResIds.floatIconDefault;
                break;
        }
        // The chosen value is a logical id from ResourceIds and must go through ResourceIdMapper
        // before use.
        view.setImageResource(ResourceIdMapper.getResourceId(this.activity, imageRes));
    }

    @Override
    View createView() {
        View view = View.inflate(this.activity, ResourceIdMapper.getResourceId(this.activity, ResourceIds.LayoutResIds.floatImageLayout), null);
        this.imageView = view.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.floatImage));
        this.setImageByType(this.imageView);
        return view;
    }
}
