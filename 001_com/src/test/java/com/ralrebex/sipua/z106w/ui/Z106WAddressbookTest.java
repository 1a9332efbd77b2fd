package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.AddressBookUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.lowsdk.ContactPerson;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.ui.addressbook.DepartmentNemberListActivity;
import com.ralrebex.sipua.z106w.ui.addressbook.DepartmentNumberSearchActivity;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106WAddressbookActivity;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106wSearchContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.abook.AbookServer;

/** The address book's department tab, a department's members, the search and the contact picker, logged in as 1001. */
@RunWith(RobolectricTestRunner.class)
public class Z106WAddressbookTest {
	@Rule
	public final Ptt ptt = new Ptt(true);
	private AbookServer abook;

	@Before
	public void setUp() throws Exception {
		abook = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
		abook.start();
		DeviceInfo.http_port = String.valueOf(abook.getPort());
	}

	@After
	public void tearDown() {
		DataBaseService.getInstance().releaseDbObject();
		abook.stop();
	}

	private static String rowText(ListView list, int position, int textId) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	@Test
	public void departmentTabListsTheBookAndOpensADepartment() throws Exception {
		final String[] result = new String[1];
		AddressBookUtils.getNewAddressBookFor106(r -> result[0] = r);
		Ptt.waitFor(() -> result[0] != null);

		Z106WAddressbookActivity book = Robolectric.buildActivity(Z106WAddressbookActivity.class).setup().get();
		// groups, phone contacts, departments
		Keys.press(book, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
		final ListView departments = book.findViewById(R.id.addressbook_bottom_listview);
		Ptt.waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getCount() > 0);
		assertEquals("Demo company", rowText(departments, 0, R.id.tv_company_name));
		// menu: refresh; the tab shows the list again once the book came
		Keys.press(book, KeyEvent.KEYCODE_MENU);
		Keys.choose(book, book.getString(R.string.refresh_btn));
		Ptt.waitFor(departments::isShown);
		departments.performItemClick(null, 1, 1);
		Intent opened = shadowOf(book).getNextStartedActivity();
		assertEquals(DepartmentNemberListActivity.class.getName(), opened.getComponent().getClassName());

		DepartmentNemberListActivity members = Robolectric.buildActivity(DepartmentNemberListActivity.class, opened)
				.setup().get();
		final ListView memberList = members.findViewById(R.id.z106w_addressbook_groupcallmember_lstview_id);
		Ptt.waitFor(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() > 0);
		assertEquals(opened.getStringExtra("mname"), ((TextView) members.findViewById(R.id.commonui_basic_title)).getText());

		DepartmentNumberSearchActivity search = Robolectric.buildActivity(DepartmentNumberSearchActivity.class)
				.setup().get();
		((EditText) search.findViewById(R.id.msearch_view)).setText("Bob");
		final ListView found = search.findViewById(R.id.z106w_addressbook_department_member_lstview_id);
		Ptt.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);

		// the group tab's contact search shows the name in the name column, the number beside it
		Z106wSearchContactActivity contacts = Robolectric.buildActivity(Z106wSearchContactActivity.class).setup().get();
		((EditText) contacts.findViewById(R.id.msearch_view)).setText("Bob");
		final ListView rows = contacts.findViewById(R.id.z106w_addressbook_department_member_lstview_id);
		Ptt.waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("Bob", rowText(rows, 0, R.id.contact_name));
		assertEquals("1002", rowText(rows, 0, R.id.contact_num));
	}

	/** Before any address book came, the department tab says it has no departments instead of loading for ever. */
	@Test
	public void departmentTabWithoutABookSaysItIsEmpty() throws Exception {
		Z106WAddressbookActivity book = Robolectric.buildActivity(Z106WAddressbookActivity.class).setup().get();
		Keys.press(book, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
		final ListView departments = book.findViewById(R.id.addressbook_bottom_listview);
		Ptt.waitFor(() -> departments.getEmptyView() != null && departments.getEmptyView().isShown());
	}

	/** The contact picker (of a new message, a photo's recipient, a video call) lists the matches; a row is chosen. */
	@Test
	public void contactPickerHandsTheChosenMember() throws Exception {
		final String[] result = new String[1];
		AddressBookUtils.getNewAddressBookFor106(r -> result[0] = r);
		Ptt.waitFor(() -> result[0] != null);
		final ContactPerson[] chosen = new ContactPerson[1];
		MessageToContact.startSelectContactActivity("", person -> chosen[0] = person);
		MessageToContact picker = Robolectric.buildActivity(MessageToContact.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		final ListView rows = picker.findViewById(R.id.z106w_contact_list);
		Ptt.waitFor(() -> rows.isShown() && rows.getAdapter().getCount() > 1); // everyone, before anything is typed
		((EditText) picker.findViewById(R.id.msearch_view)).setText("Bob");
		Ptt.waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		assertEquals("1002", chosen[0].getContact_num());
	}
}
