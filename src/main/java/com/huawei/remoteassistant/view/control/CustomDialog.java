/*
 * Builds an alert dialog whose title, body and button row are laid out by this class rather than
 * by the platform dialog. The setters and addButton only record state. buildContent runs from
 * onCreate when the dialog is first created, inflates the root layout and applies that state, so
 * everything must be set before the first show. Builder collects options and passes them to a new
 * dialog in a fixed order, in which the last of message, view and items to be set becomes the
 * body. ButtonClickListener forwards button taps without dismissing, while ItemClickListener
 * dismisses the dialog before forwarding the tapped row.
 */
package com.huawei.remoteassistant.view.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hianalytics.R;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ScreenUtils;
import unnamed.SystemUtils;

public class CustomDialog extends AlertDialog {
    /**
     * Null or empty means buildContent keeps a fixed 24dp row with no text where the title would
     * be.
     */
    private CharSequence title;

    private View contentView;

    /**
     * Holds button texts in insertion order, so buttons appear in the order added; adding the same
     * text again replaces its listener but keeps its first position.
     */
    private LinkedHashMap<CharSequence, DialogInterface.OnClickListener> buttons = new LinkedHashMap();
    /**
     * Filled only by buildContent, so getButtonByText returns null until the dialog has been
     * created.
     */
    private LinkedHashMap<CharSequence, HwTextView> buttonViews = new LinkedHashMap();

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Replaces any message or custom view body with a list of the given items, with 24dp side
     * margins; a tapped row dismisses the dialog and reports its index to listener.
     */
    public void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) SystemUtils.dpToPx(getContext(), 24), 0, (int) SystemUtils.dpToPx(getContext(), 24), 0);

        ArrayAdapter adapter = new ArrayAdapter(getContext(), 2131492940, items);

        ListView list = new ListView(getContext());
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list.setDivider(new ColorDrawable(getContext().getResources().getColor(2131099808)));
        list.setDividerHeight(1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ItemClickListener(this, listener));
        list.setLayoutParams(params);
        contentView = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; a title, body or button set after this point is still stored
        // but no longer changes the layout.
        buildContent();
    }

    /**
     * Wraps the text in a 15sp TextView that becomes the body, replacing any earlier list or
     * custom view; a null message still yields an empty TextView.
     */
    @Override
    public void setMessage(CharSequence message) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) SystemUtils.dpToPx(getContext(), 24), 0, (int) SystemUtils.dpToPx(getContext(), 24), 0);

        TextView textView = new TextView(getContext());
        textView.setText(message);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(getContext().getResources().getColor(2131099761));
        contentView = textView;
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string at once and keeps it for buildContent; the platform title itself is
        // never set.
        title = getContext().getString(resId);
    }

    /**
     * Does not call super, so the view is placed only by buildContent inside the content
     * container.
     */
    @Override
    public void setView(View view) {
        contentView = view;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void addButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // A null text or null listener is ignored silently, so a button cannot be added without a
        // listener.
        if ((text != null) && (listener != null))
            buttons.put(text, listener);
    }

    /**
     * Inflates the root layout, fills its title, bottom button row and content container from the
     * stored fields, then sizes the window.
     */
    public void buildContent() {
        View rootView = View.inflate(getContext(), 2131492939, null);
        setContentView(rootView);

        TextView titleTextView = rootView.findViewById(R.id.title);
        // With no title, the title row keeps a fixed 24dp height and shows no text.
        if ((title == null) || title.equals("")) {
            titleTextView.getLayoutParams().height = (int) SystemUtils.dpToPx(getContext(), 24);
        } else {
            titleTextView.setText(title);
        }

        LinearLayout bottomLayout = rootView.findViewById(R.id.bottom);
        // With no buttons, the bottom row collapses to zero height.
        if (buttons.isEmpty())
            bottomLayout.getLayoutParams().height = (int) SystemUtils.dpToPx(getContext(), 0);

        for (Iterator localIterator = buttons.entrySet().iterator(); localIterator.hasNext(); ) {
            Map.Entry<CharSequence, DialogInterface.OnClickListener> entry = (Map.Entry) localIterator.next();
            // A separator goes before every button except the first, so two buttons give button,
            // separator, button.
            if (bottomLayout.getChildCount() > 0) {
                View space = new View(getContext());
                space.setBackgroundColor(getContext().getResources().getColor(2131100457));
                space.setAlpha(0.2f);
                // The separator is 1px wide and 24dp tall, with 8dp on each side, and is drawn at
                // 20% alpha.
                LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(1, (int) SystemUtils.dpToPx(getContext(), 24));
                spaceParams.setMargins((int) SystemUtils.dpToPx(getContext(), 8), 0, (int) SystemUtils.dpToPx(getContext(), 8), 0);
                bottomLayout.addView(space, spaceParams);
            }

            HwTextView button = new HwTextView(getContext());
            button.setText(entry.getKey());
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            button.setTextColor(getContext().getResources().getColor(2131100226));
            button.setOnClickListener(new ButtonClickListener(this, entry.getValue()));

            // Width 0 with weight 1 gives every button an equal share of the row; two buttons each
            // take half of the space left beside the separator.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) SystemUtils.dpToPx(getContext(), 32));
            params.weight = 1.0F;
            bottomLayout.addView(button, params);

            // Keyed by the same text as buttons, so getButtonByText finds a button only by its
            // exact text.
            buttonViews.put(entry.getKey(), button);
        }

        LinearLayout contentLayout = rootView.findViewById(R.id.content);
        if (contentView != null) {
            contentLayout.addView(contentView);
        }

        Window window = getWindow();
        // When getWindow returns null, the background and size are left as they are.
        if (window != null) {
            window.setBackgroundDrawable(getContext().getResources().getDrawable(2131230944));
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // In landscape the width comes from the screen width less 48dp and the dialog sits at
            // the bottom; in portrait the width is computed the same way.
            if (ScreenUtils.isLandscape(getContext())) {
                // For example, a 1080px wide screen at density 3 gives 1080 - 144 = 936px.
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(getContext()) - SystemUtils.dpToPx(getContext(), 48));
                layoutParams.gravity = Gravity.BOTTOM;
            } else {
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(getContext()) - SystemUtils.dpToPx(getContext(), 48));
            }

            getWindow().setAttributes(layoutParams);
        }
    }

    public HwTextView getButtonByText(int resId) {
        // Looks up by the resolved string, so buttons whose text the Builder upper-cased match
        // only when the resource string is already in upper case.
        return buttonViews.get(getContext().getString(resId));
    }

    /**
     * Collects dialog options; create applies them to a new CustomDialog and positions its window,
     * but does not show it.
     */
    public static class Builder {
        /**
         * Defaults to true, which create also turns into cancel-on-outside-touch.
         */
        private boolean cancelable = true;
        private Context context;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnKeyListener keyListener;
        private View view;
        private CharSequence[] items;
        private String title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener itemListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context paramContext) {
            this.context = paramContext;
        }

        public Builder(Context paramContext, int paramInt) {
            this.context = paramContext;
        }

        public Builder setView2(View view) {
            this.view = view;
            return this;
        }

        public Builder setItems(int paramInt, DialogInterface.OnClickListener listener) {
            // Reads a text array resource; create uses the items only when the array is non-empty
            // and listener is non-null.
            this.items = this.context.getResources().getTextArray(paramInt);
            this.itemListener = listener;
            return this;
        }

        public Builder setTitle2(int paramInt) {
            this.title = this.context.getString(paramInt);
            return this;
        }

        public Builder setTitle3(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage2(int paramInt) {
            this.message = this.context.getText(paramInt);
            return this;
        }

        public Builder setMessage3(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int paramInt, DialogInterface.OnClickListener listener) {
            // Texts taken from resources are upper-cased with the default locale; the CharSequence
            // overloads keep the text as given.
            this.positiveText = this.context.getResources().getString(paramInt).toUpperCase(Locale.getDefault());
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int paramInt, DialogInterface.OnClickListener listener) {
            this.negativeText = this.context.getResources().getString(paramInt).toUpperCase(Locale.getDefault());
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence paramCharSequence, DialogInterface.OnClickListener listener) {
            this.positiveText = paramCharSequence;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence paramCharSequence, DialogInterface.OnClickListener listener) {
            this.negativeText = paramCharSequence;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(this.context, 0);
            dialog.setCancelable(this.cancelable);
            if (this.cancelable) {
                // setCanceledOnTouchOutside is called only when cancelable, so false leaves that
                // setting untouched.
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(this.cancelListener);

            dialog.setOnDismissListener(this.dismissListener);
            if (this.keyListener != null) {
                dialog.setOnKeyListener(this.keyListener);
            }

            // Order matters: setMessage always runs, then a view replaces it, then items replace
            // both, since each one sets the same body field.
            dialog.setTitle(this.title);
            dialog.setMessage(this.message);

            if (this.view != null) {
                dialog.setView(this.view);
            }

            // The negative button is added before the positive one, so it is placed first in the
            // row.
            dialog.addButton(this.negativeText, this.negativeListener);
            dialog.addButton(this.positiveText, this.positiveListener);

            if ((this.items != null) && (this.items.length > 0)) {
                if (this.itemListener != null) {
                    dialog.setItems(this.items, this.itemListener);
                }
            }

            // These attributes are set before onCreate; buildContent later changes the width, and
            // in landscape the gravity, on the same window.
            final Window win = dialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.y = 100;
            win.setAttributes(lp);
            win.setGravity(81);

            return dialog;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }
    }

    /**
     * Forwards a button tap to the DialogInterface listener with which set to 0, leaving any
     * dismissal to that listener.
     */
    private static class ButtonClickListener implements View.OnClickListener {
        private DialogInterface dialog;
        private DialogInterface.OnClickListener listener;

        private ButtonClickListener(DialogInterface dialog, DialogInterface.OnClickListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if (this.listener != null)
                this.listener.onClick(this.dialog, 0);
        }
    }

    /**
     * Dismisses the dialog before forwarding the tapped row's position as which; tapping the third
     * row passes 2.
     */
    private static class ItemClickListener implements AdapterView.OnItemClickListener {
        private DialogInterface dialog;
        private DialogInterface.OnClickListener listener;

        private ItemClickListener(DialogInterface dialog, DialogInterface.OnClickListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if ((this.dialog != null) && (this.listener != null)) {
                this.dialog.dismiss();
                this.listener.onClick(this.dialog, position);
            }
        }
    }
}
