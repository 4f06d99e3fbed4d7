/*
 * Turns a link in text into a click target. Web addresses open in an in-app web view. Phone and
 * mail links open a small menu dialog that can dial or copy the number, or copy the address. Every
 * path reports the click to the analytics helper, and the span draws each link underlined in one
 * fixed color.
 */
package com.rallato.clientapp.im.common.widget;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.rallato.clientapp.im.R;
import com.rallato.library.BaseApplication;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.im.util.WebAndUserRouter;

import app.util4.ShareUtilsKt;

import app.menu.MenuItem;
import app.menu.MenuDialog;

public class AutolinkSpan extends URLSpan {

    public AutolinkSpan(String url) {
        super(url);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        // A tag stored under the view's own id suppresses this click once.
        if(widget.getTag(widget.getId()) != null){
            // Clearing the tag means only the next click is skipped, and the click is still
            // tracked before returning.
            widget.setTag(widget.getId(), null);
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            return;
        }
        // The checks run in this order and use contains, not a prefix match, so a URL holding
        // "http" anywhere goes to the web view even if it also holds "tel:" or "mailto:"; a URL
        // matching none is only tracked.
        if (getURL().contains("http") || getURL().contains("https")) {
            WebAndUserRouter.openWebView(widget.getContext(), getURL(), "", false, false);
        } else if (getURL().contains("tel:")) {
            // replace strips every "tel:" occurrence, so "tel:555" becomes "555" for the title,
            // the dialer and the clipboard.
            showPhoneMenu(widget, getURL().replace("tel:",""));
        } else if (getURL().contains("mailto:")) {
            showEmailMenu(widget, getURL().replace("mailto:",""));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    private void showEmailMenu(View widget, String text) {
        List<MenuItem> menuList = new ArrayList<>();
        menuList.add(new MenuItem<>(widget.getContext().getString(R.string.im_msg_copy),
                (mgr, dialog, data, position) -> ShareUtilsKt.copyToClipboard(widget.getContext(), text, true)));
        MenuDialog menuDialog = new MenuDialog(widget.getContext(), menuList);
        menuDialog.setTitle(String.format(widget.getContext().getString(R.string.email_dialog_content_str), text));
        // The dialog reports only a position, so the item at that index in menuList runs its own
        // callback; the order of menuList decides which row does what.
        menuDialog.setItemClickListener(position ->
                menuList.get(position).getMenuItemCallBack().onItemClick(widget.getContext(), null, null, position));
        menuDialog.open();
    }

    private void showPhoneMenu(View widget, String text) {
        List<MenuItem> menuList = new ArrayList<>();
        MenuItem contactMenu = new MenuItem<>(widget.getContext().getString(R.string.im_call),
                (mgr, dialog, data, position) -> ShareUtilsKt.dialPhone(widget.getContext(), text));
        MenuItem copyMenu = new MenuItem<>(widget.getContext().getString(R.string.copy_phone_number_str),
                (mgr, dialog, data, position) -> ShareUtilsKt.copyToClipboard(widget.getContext(), text, true));
        // Call is added before copy, so position 0 dials and position 1 copies.
        menuList.add(contactMenu);
        menuList.add(copyMenu);
        MenuDialog menuDialog = new MenuDialog(widget.getContext(), menuList);
        menuDialog.setTitle(String.format(widget.getContext().getString(R.string.add_contact_dialog_content_str), text));
        menuDialog.setItemClickListener(position ->
                menuList.get(position).getMenuItemCallBack().onItemClick(widget.getContext(), null, null, position));
        menuDialog.open();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The same color and underline are set for every link, in place of the paint's default
        // link color.
        ds.setColor(BaseApplication.instance.getResources().getColor(R.color.common_3e59cc));
        ds.setUnderlineText(true);
    }

}
