/*
 * Shows a bottom-anchored, non-focusable dialog holding a KeyboardView that switches between a
 * province keyboard and a number keyboard. onCreate reads the keyboard type from the arguments,
 * and onCreateDialog builds the keyboards and the province names. keyActionListener then turns
 * each key into a call on the host activity's KeyboardInputListener. switchKeyboard can change the
 * layout later, but does nothing until the dialog's view exists.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvafen.rh.R;

public class KeyBoardDialogFragment extends DialogFragment implements View.OnClickListener{

    private TextView cancelButton;
    private KeyboardView keyboardView;
    private KeyboardInputListener listener;
    private int keyType;
    private Keyboard provinceKeyboard;
    private Keyboard numberKeyboard;
    private String[]   provinces;

    public static KeyBoardDialogFragment newInstance(int keyType){
        KeyBoardDialogFragment fragment = new KeyBoardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("keyType",keyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        this.listener =(KeyboardInputListener) activity;
        super.onAttach(activity);
    }


    /**
     * Type 1 selects the province keyboard and type 2 the number keyboard; any other value leaves
     * the current keyboard unchanged.
     */
    public void switchKeyboard(int keyType){
        if(keyboardView == null) return;
        if(keyType == 1){
            keyboardView.setKeyboard(provinceKeyboard);
        }else if(keyType == 2){
            keyboardView.setKeyboard(numberKeyboard);
        }
    }

   private  KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int value2, int[] ints) {
            String text= null;
            // Delete and the -3 code, the value of Keyboard.KEYCODE_CANCEL, are handled before the
            // default branch, so they never reach onKeyInput.
            switch (value2){
                case Keyboard.KEYCODE_DELETE: //删除键
                    listener.onDelete();
                    break;
                case -3: //取消
                    listener.onCancel2();
                    break;
                default:
                    // On the province keyboard the key code is an index into the provinces array,
                    // so each code in that layout must lie within the array. On the number
                    // keyboard the code is the character itself, so code 65 yields "A". If neither
                    // keyboard is showing, onKeyInput receives null.
                    if(keyboardView.getKeyboard().equals(provinceKeyboard)){
                        text = provinces[value2];
                    }else if(keyboardView.getKeyboard().equals(numberKeyboard)){
                        text = Character.toString((char)value2);
                    }
                    listener.onKeyInput(text);
                    break;
            }
        }

        @Override
        public void onPress(int i) {

        }

        @Override
        public void onRelease(int i) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }

        @Override
        public void onText(CharSequence charSequence) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is read here because onCreate runs before onCreateDialog, which uses keyType to
        // pick the first keyboard.
        keyType = getArguments().getInt("keyType");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_keyboard_layout);
        dialog.setCanceledOnTouchOutside(false);
        cancelButton = (TextView) dialog.findViewById(R.id.license_cancel_btn);
        cancelButton.setOnClickListener(this);
        keyboardView = (KeyboardView) dialog.findViewById(R.id.keyboard_view);
        keyboardView.setPreviewEnabled(false);
        provinceKeyboard = new Keyboard(dialog.getContext(), R.xml.license_province_keyboard);
        numberKeyboard   = new Keyboard(dialog.getContext(), R.xml.license_num_keyboard);
        provinces        = dialog.getContext().getResources().getStringArray(R.array.license_provinces);
        // This must come after both keyboards are built; otherwise the view would be given a null
        // keyboard.
        switchKeyboard(keyType);
        keyboardView.setOnKeyboardActionListener(keyActionListener);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width   = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigning rather than OR-ing replaces all existing window flags with FLAG_NOT_FOCUSABLE,
        // so the dialog does not take input focus away from the window beneath it.
        lp.flags   = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.license_cancel_btn:
                getDialog().dismiss();
                break;
        }
    }
}
