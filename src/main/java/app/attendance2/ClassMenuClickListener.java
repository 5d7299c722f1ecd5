/*
 * Opens a popup menu inflated from class_popup_menu, anchored on the row's menu area, and hands
 * item choices to ClassItemMenuListener with the same holder and listener. Icons are forced
 * visible before the menu is shown, and the menu opens whether or not a listener is set.
 */
package app.attendance2;

import android.view.View;
import android.widget.PopupMenu;

import com.welrenix.myclass.R;

import app.media.util.AppUtils;

public final class ClassMenuClickListener implements View.OnClickListener {
    public final ClassAdapter.ClassViewHolder holder;
    public final ClassAdapter.ClassListener listener;

    public ClassMenuClickListener(ClassAdapter.ClassViewHolder holder, ClassAdapter.ClassListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        PopupMenu p = new PopupMenu(holder.menuLayout.getContext(), holder.menuLayout);
        p.inflate(R.menu.class_popup_menu);
        p.setOnMenuItemClickListener(new ClassItemMenuListener(holder, listener));
        AppUtils.forcePopupIcons(p);
        p.show();
    }
}
