/*
 * Builds the profile field editor directly from its two extras, modify_type and modify_content,
 * with no server. Type 4 shows the sex rows and type 3 shows the text editor, whose title names
 * the field. The tests check which checkboxes are ticked, the result handed back, and how the
 * clear button behaves.
 */
package com.elvafen.rh.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.view.SmoothCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The profile field editor: the sex rows keep one choice and hand back its label; the text editor
 * shows the field's title and its clear button empties the text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ModifyInfoActivityTest {

    /**
     * modify_type picks the editor layout; modify_content is the current value it starts from.
     */
    private static ModifyInfoActivity open(int type, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyInfoActivity.class)
                .putExtra("modify_type", type).putExtra("modify_content", content);
        return Robolectric.buildActivity(ModifyInfoActivity.class, intent).setup().get();
    }

    private static boolean checked(Activity a, int id) {
        return ((SmoothCheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void theSexRowsKeepOneChoiceAndHandItBack() {
        // The starting value "保密" preselects that row's box.
        ModifyInfoActivity editor = open(4, "保密");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_sex_modify).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.rl_common).getVisibility());
        assertTrue(checked(editor, R.id.sex_baomi));

        // The click goes to the row, not the checkbox; performClick returns true only when the row
        // has a click listener.
        assertTrue(editor.findViewById(R.id.rl_man).performClick());
        assertTrue(checked(editor, R.id.sex_man));
        assertFalse(checked(editor, R.id.sex_baomi));
        assertFalse(checked(editor, R.id.sex_woman));

        // Confirming finishes with RESULT_OK and hands back the chosen row's label, not an index.
        assertTrue(editor.findViewById(R.id.title_right1).performClick());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("男", shadowOf(editor).getResultIntent().getStringExtra("modify_content"));
    }

    @Test
    public void theTextEditorIsTitledByItsFieldAndClears() {
        ModifyInfoActivity editor = open(3, "今天也好");
        assertEquals("设置签名", ((TextView) editor.findViewById(R.id.title_center_text)).getText().toString());
        EditText text = (EditText) editor.findViewById(R.id.et_for_modify);
        assertEquals("今天也好", text.getText().toString());
        // The clear button shows because the field starts with text.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_modify).getVisibility());

        assertTrue(editor.findViewById(R.id.iv_modify).performClick());
        assertEquals("", text.getText().toString());
        // Once the text is empty, the clear button is hidden again.
        assertEquals(View.GONE, editor.findViewById(R.id.iv_modify).getVisibility());
    }
}
