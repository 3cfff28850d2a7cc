// Stand-in for skin-support's resource lookup (skin SDK, not served): maps a resource id to its
// twin named <entry>_<skin> (e.g. text_color -> text_color_night) while a skin is loaded.
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import skin.support.SkinCompatManager;

public final class SkinCompatResources {

    private SkinCompatResources() {
    }

    /** The twin's id under the current skin, or resId itself when no skin or no twin exists. */
    public static int getSkinResId(Context context, int resId) {
        String skinName = SkinCompatManager.getInstance().getCurSkinName();
        if (resId == 0 || TextUtils.isEmpty(skinName)) {
            return resId;
        }
        Resources res = context.getResources();
        try {
            int twin = res.getIdentifier(res.getResourceEntryName(resId) + "_" + skinName,
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return twin != 0 ? twin : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
