/*
 * Base for the app's dialogs: a DialogFragment whose dialog uses the SDL_Dialog style and whose
 * content view is put together by the nested DialogBuilder. A subclass fills in the builder in
 * configureBuilder, and onCreateView then calls create. create reads theme colors, inflates a
 * title part that also holds the content panel, and adds the message, custom view, list and
 * buttons in that order. Whether an outside touch closes the dialog comes from the cancelable_oto
 * argument, and dismissal goes ahead even after state has been saved.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;

/**
 * 全局弹出框基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog d = new Dialog(getActivity(), R.style.SDL_Dialog);

        Bundle args = getArguments();
        // Without arguments, the dialog keeps the platform's default behaviour for outside
        // touches.
        if (args != null) {
            d.setCanceledOnTouchOutside(args.getBoolean("cancelable_oto")); // 是否能够点击外布局关闭操作
        }

        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The builder gets the fragment's inflater and container, and whatever the subclass sets
        // on it is turned into the view when create runs here.
        return configureBuilder(new DialogBuilder(this, getActivity(), inflater, container)).create();
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message stops the dialog from reporting a
        // dismissal when only its view is torn down, as on a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        // Because state loss is allowed, calling dismiss after the activity has saved its state
        // does not throw, but the dismissal may be lost when that state is restored.
        super.dismissAllowingStateLoss();
    }

    /**
     * Subclasses set the title, message, views and buttons on the given builder and return it.
     */
    protected abstract DialogBuilder configureBuilder(DialogBuilder builder);

    /**
     * Provides a fluent API to build the dialog content view.
     */
    public static class DialogBuilder {

        private final DialogFragment fragment;
        private final Context context;
        private final ViewGroup container;
        private final LayoutInflater inflater;
        private CharSequence title = null;
        /**
         * titleColor, titleDividerColor and messageColor are filled from the theme inside create;
         * no setter writes them.
         */
        private int titleColor;
        private int titleDividerColor;
        private CharSequence message;
        private int messageColor;
        private int messageGravity;
        private View customView;
        private boolean customPaddingSet;
        private int customPaddingLeft;
        private int customPaddingTop;
        private int customPaddingRight;
        private int customPaddingBottom;
        private ColorStateList negativeTextColors;
        /**
         * Colors for the positive and neutral buttons, read from the theme in create.
         */
        private ColorStateList buttonTextColors;
        private CharSequence positiveText;

        public DialogBuilder(DialogFragment fragment, Context context, LayoutInflater inflater, ViewGroup container) {
            this.fragment = fragment;
            this.context = context;
            this.container = container;
            this.inflater = inflater;
        }

        public DialogBuilder setTitle(int titleId) {
            // The resource string is looked up right away, so the text is fixed at the time of the
            // call.
            this.title = context.getText(titleId);
            return this;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setPositiveButton(CharSequence text, View.OnClickListener positiveButtonListener) {
            positiveText = text;
            positiveListener = positiveButtonListener;
            return this;
        }

        /**
         * Takes a string resource, while setNegativeButtonText takes the text itself. Either one
         * replaces any earlier negative text and listener; a null text leaves the button out of
         * the panel.
         */
        public DialogBuilder setNegativeButton(int negativeButtonText, View.OnClickListener negativeButtonListener) {
            this.negativeText = context.getText(negativeButtonText);
            this.negativeListener = negativeButtonListener;
            return this;
        }

        public DialogBuilder setNegativeButtonWithColors(int negativeButtonText, ColorStateList negativeColors, View.OnClickListener negativeListener) {
            this.negativeTextColors = negativeColors;
            this.negativeText = context.getText(negativeButtonText);
            this.negativeListener = negativeListener;
            return this;
        }

        protected CharSequence negativeText;

        public DialogBuilder setNegativeButtonText(CharSequence text, View.OnClickListener buttonListener) {
            negativeText = text;
            negativeListener = buttonListener;
            return this;
        }

        protected View.OnClickListener positiveListener;
        protected View.OnClickListener negativeListener;
        protected View.OnClickListener neutralListener;

        protected CharSequence neutralText;

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            // Zero, the default, keeps the gravity set in the message layout.
            return this;
        }

        private ListAdapter listAdapter;
        private AdapterView.OnItemClickListener listItemListener;
        private int listSelection;

        /**
         * A checkedPosition of -1 leaves the list's position alone; any other value is passed to
         * setSelection.
         */
        public DialogBuilder setList(ListAdapter adapter, int checkedPosition, AdapterView.OnItemClickListener listener) {
            listAdapter = adapter;
            listItemListener = listener;
            listSelection = checkedPosition;
            return this;
        }

        public DialogBuilder setCustomView(View view) {
            customView = view;
            // Setting a custom view clears the custom padding flag, so the panel keeps its layout
            // padding.
            customPaddingSet = false;
            return this;
        }

        /**
         * View added as header of the list.
         */
        private View listHeaderView;

        /**
         * Returns an inflated and configured view ready to be added to the
         * dialog frame.
         */
        public View create() {
            // Each of these defaults comes from a color resource and is used wherever the theme's
            // DialogStyle leaves an attribute unset.
            final Resources resources = context.getResources();
            final int titleTextDefault = resources.getColor(R.color.sdl_title_text_dark);
            final int titleDividerDefault = resources.getColor(R.color.sdl_title_separator_dark);
            final int messageTextDefault = resources.getColor(R.color.sdl_message_text_dark);
            final ColorStateList buttonTextDefault = resources.getColorStateList(R.color.sdl_button_text_dark);
            final int buttonSeparatorDefault = resources.getColor(R.color.sdl_button_separator_dark);
            final int buttonBackgroundNormalDefault = resources.getColor(R.color.sdl_button_normal_dark);
            final int buttonBackgroundPressedDefault = resources.getColor(R.color.sdl_button_pressed_dark);
            final int buttonBackgroundFocusedDefault = resources.getColor(R.color.sdl_button_focused_dark);

            // The numeric indices select entries of R.styleable.DialogStyle, so they must match
            // its attribute order. The array is recycled right after reading. The colors are
            // stored before createTitleView runs, because it uses titleColor and
            // titleDividerColor.
            TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.DialogStyle, R.attr.sdlDialogStyle, 0);
            titleColor = a.getColor(7, titleTextDefault);
            titleDividerColor = a.getColor(8, titleDividerDefault);
            messageColor = a.getColor(6, messageTextDefault);

            // A null list means the theme gives no button text colors, so the resource default is
            // used.
            buttonTextColors = a.getColorStateList(4);
            if (buttonTextColors == null) {
                buttonTextColors = buttonTextDefault;
            }

            dividerColor = a.getColor(3, buttonSeparatorDefault);
            normalColor = a.getColor(1, buttonBackgroundNormalDefault);
            pressedColor = a.getColor(2, buttonBackgroundPressedDefault);
            focusedColor = a.getColor(0, buttonBackgroundFocusedDefault);
            a.recycle();

            // Build title
            View titleView = createTitleView();

            // The content panel lives inside the title layout, so every later part sits below the
            // title in one view tree.
            LinearLayout contentPanel = (LinearLayout) titleView.findViewById(R.id.sdl__content);

            // Build message
            if (message != null) {
                // Each part is inflated with the panel as parent only for its layout params, then
                // added explicitly, which fixes the order: message, custom view, list, buttons.
                View v = inflater.inflate(R.layout.dialog_part_message, contentPanel, false);
                TextView messageView = (TextView) v.findViewById(R.id.sdl__message);
                messageView.setText(message);
                messageView.setTextColor(messageColor);
                if (messageGravity != 0) {
                    messageView.setGravity(messageGravity);
                }
                contentPanel.addView(v);
            }

            // Build custom view
            if (customView != null) {
                FrameLayout v = (FrameLayout) inflater.inflate(R.layout.dialog_part_custom, contentPanel, false);
                FrameLayout customPanel = (FrameLayout) v.findViewById(R.id.sdl__custom);
                // The custom view is stretched to fill the custom panel in both directions.
                customPanel.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                if (customPaddingSet) {
                    customPanel.setPadding(customPaddingLeft, customPaddingTop, customPaddingRight, customPaddingBottom);
                }
                contentPanel.addView(v);
            }

            // Build list
            if (listAdapter != null) {
                ListView listView = (ListView) inflater.inflate(R.layout.dialog_part_list, contentPanel, false);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(listItemListener);
                if (listSelection != -1) {
                    listView.setSelection(listSelection);
                }

                if (listHeaderView != null) {
                    listView.addHeaderView(listHeaderView);
                }

                contentPanel.addView(listView);
            }

            View titleTopDivider = titleView.findViewById(R.id.sdl__titleDivider);
            // This divider is hidden in every case, even after createTitleView may have colored
            // it.
            titleTopDivider.setVisibility(View.GONE);
            // Buttons are added last, so they sit under every other part.
            addButtonPanel(contentPanel);

            return titleView;
        }

        /* Build title */
        private View createTitleView() {
            // Build title
            View v = inflater.inflate(R.layout.dialog_part_title, container, false);
            TextView titleView = (TextView) v.findViewById(R.id.sdl__title);
            View titleDivider = v.findViewById(R.id.sdl__titleDivider);
            // Without a title, both the title text and its divider are hidden.
            if (title != null) {
                titleView.setText(title);
                titleView.setTextColor(titleColor);
                titleDivider.setBackgroundDrawable(new ColorDrawable(titleDividerColor));
            } else {
                // Hide title and divider
                titleView.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
            }

            return v;
        }

        private int dividerColor;
        private int normalColor;
        private int pressedColor;
        private int focusedColor;

        private void addButtonPanel(LinearLayout contentPanel) {
            // No button panel is inflated unless at least one of the three button texts is set.
            if (negativeText != null || neutralText != null || positiveText != null) {
                View v = inflater.inflate(R.layout.dialog_part_button_panel, contentPanel, false);
                LinearLayout buttonPanel = (LinearLayout) v.findViewById(R.id.dialog_button_panel);
                View horizontalSeparator = v.findViewById(R.id.dialog_horizontal_separator);
                horizontalSeparator.setBackgroundDrawable(new ColorDrawable(dividerColor));

                boolean addedButton;

                // Button order depends on the platform level: before Ice Cream Sandwich it is
                // positive, neutral, negative; from that level on it is negative, neutral,
                // positive. Each add call returns whether any button is in the panel yet, and that
                // flag decides whether the next button is preceded by a separator. Example on a
                // newer device with only negative and positive set: negative is added and returns
                // true, neutral adds nothing and passes true on, and positive then adds a
                // separator and its button.
                addedButton = addNeutralButton(buttonPanel, Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        ? addPositiveButton(buttonPanel, false)
                        : addNegativeButton(buttonPanel, false));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                    addNegativeButton(buttonPanel, addedButton);
                }else{
                    addPositiveButton(buttonPanel, addedButton);
                }

                contentPanel.addView(v);
            }
        }

        private boolean addNegativeButton(ViewGroup buttonPanel, boolean addedButton) {
            // Skipped when negativeText is null, passing the incoming flag through. The negative
            // button always uses a fixed text color, not the theme's button colors.
            if (negativeText != null) {
                if (addedButton) {
                    addButtonSeparator(buttonPanel);
                }
                Button b = (Button) inflater.inflate(R.layout.dialog_part_button, buttonPanel, false);
                b.setId(R.id.sdl__negative_button);
                b.setText(negativeText);
                b.setTextColor(Color.parseColor("#333333"));
                b.setOnClickListener(negativeListener);
                buttonPanel.addView(b);
                return true;
            }
            return addedButton;
        }

        private boolean addPositiveButton(ViewGroup buttonPanel, boolean addedButton) {
            if (positiveText != null) {
                if (addedButton) {
                    addButtonSeparator(buttonPanel);
                }
                Button b = (Button) inflater.inflate(R.layout.dialog_part_button, buttonPanel, false);
                b.setId(R.id.sdl__positive_button);
                b.setText(positiveText);
                // Positive and neutral buttons take their text colors from the theme's button
                // color list.
                b.setTextColor(buttonTextColors);
                b.setOnClickListener(positiveListener);
                buttonPanel.addView(b);
                return true;
            }
            return addedButton;
        }

        private boolean addNeutralButton(ViewGroup buttonPanel, boolean addedButton) {
            if (neutralText != null) {
                if (addedButton) {
                    addButtonSeparator(buttonPanel);
                }
                Button b = (Button) inflater.inflate(R.layout.dialog_part_button, buttonPanel, false);
                b.setId(R.id.sdl__neutral_button);
                b.setText(neutralText);
                b.setTextColor(buttonTextColors);
                b.setOnClickListener(neutralListener);
                buttonPanel.addView(b);
                return true;
            }
            return addedButton;
        }

        /**
         * The separator is inflated inside a wrapper view, colored with the theme's divider color,
         * and the wrapper is added to the panel.
         */
        private void addButtonSeparator(ViewGroup buttonPanel) {
            View v = inflater.inflate(R.layout.dialog_part_button_separator, buttonPanel, false);
            View separator = v.findViewById(R.id.dialog_button_separator);
            separator.setBackgroundDrawable(new ColorDrawable(dividerColor));
            buttonPanel.addView(v);
        }
    }
}
