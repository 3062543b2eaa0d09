/*
 * Starts CommonInputActivity the way its callers do, with a CommonInputModel under "CONST_INPNUT",
 * and checks everything the model controls. That covers the title and prefilled text, the hint,
 * the length limit and its remaining-count line, the characters the field drops, the keyboard
 * chosen by type code, and the edited text returned with RESULT_OK.
 */
package com.pelnolia.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnolia.app.AppHost;
import com.pelnolia.app.R;
import com.pelnolia.app.ui.common.entity.CommonInputModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one-line input screen, started as a caller starts it: a CommonInputModel under "CONST_INPNUT". */
@RunWith(RobolectricTestRunner.class)
public class CommonInputActivityTest {
	@Before
	public void setUp() {
		AppHost.resetServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	@Test
	public void editsThePrefilledTextAndSavesIt() {
		CommonInputActivity input = start(model(0, 10, "张三"));
		EditText edit = (EditText) input.findViewById(R.id.edtInput);
		TextView hint = (TextView) input.findViewById(R.id.tvHint);
		assertEquals("昵称", ((TextView) input.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("张三", edit.getText().toString());
		assertEquals("请输入昵称", edit.getHint().toString());
		// The limit is len 10; the two-character prefill leaves 10 − 2 = 8.
		assertEquals("还可以输入8个字", hint.getText().toString());
		edit.setText("李#四!@ab");
		// '#' and '!' are dropped while '@' is kept, leaving 5 characters, so 10 − 5 = 5 remain.
		assertEquals("李四@ab", edit.getText().toString());
		assertEquals("还可以输入5个字", hint.getText().toString());
		edit.setText("abcdefghijklmn");
		// Fourteen letters are cut to the first 10, the model's len.
		assertEquals("abcdefghij", edit.getText().toString());
		input.findViewById(R.id.btnRightSave).performClick();
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		CommonInputModel back = (CommonInputModel) shadowOf(input).getResultIntent().getSerializableExtra("CONST_INPNUT");
		// The returned model carries the text as the field holds it after the cut.
		assertEquals("abcdefghij", back.getInputs());
	}

	/** Type 1 is a phone number of at most 11 digits whatever the length asked; type 2 a decimal number. */
	@Test
	public void inputTypesSetTheKeyboardAndTheLimit() {
		// Asks for 20 characters, but the phone type caps the field at 11: the 16 digits typed
		// keep only their first 11.
		EditText phone = (EditText) start(model(1, 20, "138")).findViewById(R.id.edtInput);
		assertEquals(InputType.TYPE_CLASS_PHONE, phone.getInputType());
		phone.setText("1380000000012345");
		assertEquals("13800000000", phone.getText().toString());
		// A null prefill still starts the screen; only the keyboard type is checked here.
		EditText number = (EditText) start(model(2, 8, null)).findViewById(R.id.edtInput);
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, number.getInputType());
	}

	/**
	 * Title and hint are fixed, while the type code, length limit and prefill vary per test.
	 */
	private static CommonInputModel model(int type, int len, String inputs) {
		CommonInputModel m = new CommonInputModel();
		m.setTitle("昵称");
		m.setType(type);
		m.setLen(len);
		m.setInputs(inputs);
		m.setHints("请输入昵称");
		return m;
	}

	private static CommonInputActivity start(CommonInputModel m) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonInputActivity.class);
		intent.putExtra("CONST_INPNUT", m);
		return Robolectric.buildActivity(CommonInputActivity.class, intent).setup().get();
	}
}
