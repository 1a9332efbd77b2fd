package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.run.StandIns;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106WAddressbookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The address book's phone Contact tab: a contact saved through Menu > New contact is listed. */
@RunWith(RobolectricTestRunner.class)
public class Z106WSystemContactsTest {

	@Test
	public void newContactIsListed() throws Exception {
		StandIns.registerPhoneStores();
		Z106WAddressbookActivity book = Robolectric.buildActivity(Z106WAddressbookActivity.class).setup().get();
		Keys.press(book, KeyEvent.KEYCODE_DPAD_RIGHT); // groups, phone contacts
		Keys.press(book, KeyEvent.KEYCODE_MENU);
		Keys.choose(book, book.getString(R.string.new_contact));
		EditSystemContactActivity edit = Robolectric.buildActivity(EditSystemContactActivity.class,
				shadowOf(book).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.z106w_systemcontact_username_id)).setText("Zoe");
		((EditText) edit.findViewById(R.id.z106w_systemcontact_userphonenumber_id)).setText("13900001111");
		Keys.press(edit, KeyEvent.KEYCODE_MENU);

		final ListView contacts = book.findViewById(R.id.z106w_systemcontact_lstview_id);
		Ptt.waitFor(() -> contacts.getAdapter().getCount() == 1);
		android.view.View row = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("Zoe", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
		assertEquals("13900001111", ((TextView) row.findViewById(R.id.contact_num)).getText().toString());
	}

	@Test
	public void editedNumberIsSavedUnderTheSameName() throws Exception {
		StandIns.registerPhoneStores();
		Z106WAddressbookActivity book = Robolectric.buildActivity(Z106WAddressbookActivity.class).setup().get();
		Keys.press(book, KeyEvent.KEYCODE_DPAD_RIGHT);
		Keys.press(book, KeyEvent.KEYCODE_MENU);
		Keys.choose(book, book.getString(R.string.new_contact));
		EditSystemContactActivity add = Robolectric.buildActivity(EditSystemContactActivity.class,
				shadowOf(book).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.z106w_systemcontact_username_id)).setText("Zoe");
		((EditText) add.findViewById(R.id.z106w_systemcontact_userphonenumber_id)).setText("13900001111");
		Keys.press(add, KeyEvent.KEYCODE_MENU);
		final ListView contacts = book.findViewById(R.id.z106w_systemcontact_lstview_id);
		Ptt.waitFor(() -> contacts.getAdapter().getCount() == 1);

		Keys.press(book, KeyEvent.KEYCODE_MENU);
		Keys.choose(book, book.getString(R.string.edit_contact));
		EditSystemContactActivity edit = Robolectric.buildActivity(EditSystemContactActivity.class,
				shadowOf(book).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.z106w_systemcontact_userphonenumber_id)).setText("13900002222");
		Keys.press(edit, KeyEvent.KEYCODE_MENU);

		Ptt.waitFor(() -> "13900002222".equals(((TextView) contacts.getAdapter().getView(0, null, contacts)
				.findViewById(R.id.contact_num)).getText().toString()));
	}
}
