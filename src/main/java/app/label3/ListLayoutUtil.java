/*
 * Static view helpers that do not depend on each other, except for the label path. On that path,
 * fillLabels splits three comma-separated strings into LabelItem entries. It inflates one chip per
 * entry through bindLabel, which picks colours via applyLabelStyle, and adds the chips to a
 * FlexboxLayout. The other helpers build a linear layout manager that tolerates index errors
 * during layout, limit an EditText's length, test whether a touch fell outside an EditText, and
 * show a PersonalCardDialog.
 */
package app.label3;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.ixvelio.AddOrUpdateIxveLioActivity;

import java.util.List;

import app.util4.StringHelper;

import app.menu.PersonalCardDialog;

import model.LabelItem;

public class ListLayoutUtil {

    public static LinearLayoutManager createLayoutManager(Context context, int orientation) {
        // The anonymous subclass catches IndexOutOfBoundsException from the layout pass and only
        // prints its stack trace, so that pass ends without rethrowing.
        LinearLayoutManager layoutManager  = new LinearLayoutManager(context, orientation, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        return layoutManager;
    }

    /** Caps what can be typed into a search field at 50 characters. */
    public static void limitInput(EditText editText) {
        editText.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(50)});
    }

    /**
     * Returns true only when v is an EditText and the event point lies outside its window bounds,
     * and false for any other view. Example: an EditText at left 100 with width 200 counts x = 150
     * as inside and x = 100 as outside, because the edge comparisons are strict.
     */
    public static boolean isOutsideEditText(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int l = 0;
            int[] leftTop = {l, l};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public static void showDialog(FragmentActivity fragmentActivity, Uri uri, AddOrUpdateIxveLioActivity.UploadCardClickListener uploadCardClickListener) {
        new PersonalCardDialog(
                fragmentActivity,
                uri,
                uploadCardClickListener
        ).show();
    }

    /**
     * Codes 1 to 5 each pick a fixed text colour and matching background drawable; any other code,
     * including 0 and negatives, gets the grey default style.
     */
    public static void applyLabelStyle(TextView tv_label, int code) {
        switch (code) {
            case 1:
                tv_label.setTextColor(Color.parseColor("#ee6464"));
                tv_label.setBackgroundResource(R.drawable.shape_fff0f0_bg);
                break;
            case 2:
                tv_label.setTextColor(Color.parseColor("#FCBD00"));
                tv_label.setBackgroundResource(R.drawable.shape_fffaec_bg);
                break;
            case 3:
                tv_label.setTextColor(Color.parseColor("#33BF88"));
                tv_label.setBackgroundResource(R.drawable.shape_eefff8_bg);
                break;
            case 4:
                tv_label.setTextColor(Color.parseColor("#3AAFEB"));
                tv_label.setBackgroundResource(R.drawable.shape_e9f8ff_bg);
                break;
            case 5:
                tv_label.setTextColor(Color.parseColor("#2CD1CC"));
                tv_label.setBackgroundResource(R.drawable.shape_ecfffe_bg);
                break;
            default:
                tv_label.setBackgroundResource(R.drawable.shape_label_bg);
                tv_label.setTextColor(Color.parseColor("#575757"));
                break;
        }
    }

    /**
     * Inflates without a parent because fillLabels attaches the chip with its own layout params.
     */
    private static View bindLabel(Context context, LabelItem labelItem) {
        View labelItemView = LayoutInflater.from(context).inflate(R.layout.item_select_label, null);
        TextView tv_label = (TextView) labelItemView.findViewById(R.id.tv_label);
        tv_label.setText(labelItem.labelName);
        // The order is reduced modulo 5 before styling; for example codeOrder "7" gives 7 % 5 = 2,
        // the case-2 style.
        int code = StringHelper.toIntOrZero(labelItem.codeOrder) % 5;
        applyLabelStyle(tv_label, code);
        return labelItemView;
    }

    /**
     * Existing views are removed and labelItems cleared before the input is checked, so a blank
     * argument leaves both empty, hides the layout and returns false.
     */
    public static boolean fillLabels(Context context, String labelName, String code, String labelValueCode, FlexboxLayout flexboxLayout, List<LabelItem> labelItems) {
        flexboxLayout.removeAllViews();
        if (labelItems != null) {
            labelItems.clear();
        }
        if (StringHelper.isBlank(labelName) || StringHelper.isBlank(code) || StringHelper.isBlank(labelValueCode)) {
            flexboxLayout.setVisibility(View.GONE);
            return false;
        } else {
            String[] labelNameros = labelName.split(",");
            String[] labelCodes = code.split(",");
            String[] labelValueCodes = labelValueCode.split(",");
            // The code list sets the count, and shorter name or value lists are padded with empty
            // strings. Example: names "A,B", codes "1,2,3", values "x" yield three items, the
            // third being ("", "3", "").
            for (int i = 0; i < labelCodes.length; i++) {
                LabelItem labelItem = new LabelItem(i < labelNameros.length ? labelNameros[i] : "", labelCodes[i],
                        i < labelValueCodes.length ? labelValueCodes[i] : "");
                // labelItems is optional; when null only the views are built.
                if (labelItems != null) {
                    labelItems.add(labelItem);
                }
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each chip gets a right margin from common_20 to space it from the next.
                lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.common_20);
                View labelView = ListLayoutUtil.bindLabel(context, labelItem);
                flexboxLayout.addView(labelView, lp);
            }
            flexboxLayout.setVisibility(View.VISIBLE);
        }
        return true;
    }
}
