/*
 * Shows the main popup menu on click. It anchors a PopupMenu to the given ImageView, inflates the
 * popup_menu resource and sends item clicks to a PopupMenuItemListener for the same LogoActivity.
 * It then forces item icons on before showing the menu.
 */
package app.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import app.media.util.AppUtils;

import com.welrenix.myclass.R;

public final class MenuOpenListener implements View.OnClickListener {

    public final LogoActivity activity;
    public final ImageView anchor;

    public MenuOpenListener(LogoActivity activity, ImageView anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View view) {
        // A new menu and listener are built on every click, so no menu state is kept between
        // opens.
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenuInflater().inflate(R.menu.popup_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenuItemListener(activity));
        AppUtils.forcePopupIcons(menu);
        menu.show();
    }
}
