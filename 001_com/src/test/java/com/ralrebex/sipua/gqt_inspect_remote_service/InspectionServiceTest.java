package com.ralrebex.sipua.gqt_inspect_remote_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.inspect.domain.Cell;
import com.ralrebex.sipua.inspect.domain.Inspection;
import com.ralrebex.sipua.inspect.domain.Project;
import com.ralrebex.sipua.inspect.domain.Template;
import com.ralrebex.sipua.inspect.schedul.WorkArgsScheduler;
import com.ralrebex.sipua.inspect.service.IInspectRemoteSerivce;
import com.ralrebex.sipua.inspect.service.IInspectRemoteSerivceTerminal;
import com.ralrebex.sipua.inspect.service.InspectSerivce;
import com.ralrebex.sipua.welcome.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The inspection app's remote service (action com.ralrebex.action.REMOTE_SERVICE_PROVIDER). */
@RunWith(RobolectricTestRunner.class)
public class InspectionServiceTest {

	private final List<Message> replies = new ArrayList<>();

	private Message lastReply() {
		shadowOf(Looper.getMainLooper()).idle();
		return replies.get(replies.size() - 1);
	}

	@Test
	public void inspectionAppTalksToTheService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = app;
		Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
		Intent start = new Intent("com.ralrebex.action.REMOTE_SERVICE_PROVIDER").putExtra("com.ralrebex.extra.START", -1)
				.putExtra("com.ralrebex.extra.REMOTE_MESSENGER", client);
		Robolectric.buildService(ServiceProvider.class, start).create().startCommand(0, 1);
		Message started = lastReply();
		assertEquals(100005, started.what);
		IInspectRemoteSerivceTerminal service = IInspectRemoteSerivceTerminal.Stub.asInterface(started.getData().getBinder("extra.binder"));

		assertFalse(service.isLogin());
		Location location = service.getCurrentLocation();
		assertEquals("8080", location.getExtras().getString("Flash"));
		assertTrue(location.getExtras().containsKey("Make"));
		assertTrue(Math.abs(service.getCurTiem() - System.currentTimeMillis()) < 60000);

		ContentValues camera = new ContentValues();
		camera.put("number", "3001");
		camera.put("mname", "Gate camera");
		camera.put("mtype", "GVS");
		DataBaseService.getInstance().insertMembers(camera);
		ContentValues handset = new ContentValues();
		handset.put("number", "1002");
		handset.put("mname", "Bob");
		handset.put("mtype", "GQT");
		DataBaseService.getInstance().insertMembers(handset);
		DeviceInfo.CONFIG_ADDRESSBOOK_ISLOADED = true;
		service.listCells(client);
		Message cells = lastReply();
		assertEquals(100002, cells.what);
		cells.getData().setClassLoader(Cell.class.getClassLoader());
		ArrayList<Cell> list = cells.getData().getParcelableArrayList("com.ralrebex.extra.LIST_CELLS");
		assertEquals(1, list.size());
		assertEquals("3001", list.get(0).getNumber());

		Template template = new Template();
		template.setName("Daily");
		Inspection inspection = new Inspection();
		inspection.setCell(list.get(0));
		inspection.setTemplate(template);
		inspection.setRemarks("lens clean");
		Project project = new Project();
		project.setID(7);
		project.setName("Lens");
		project.setTemplate(template);
		project.setInspection(inspection);
		project.setState(0);
		service.upload(project, client);
		Message uploaded = lastReply();
		assertEquals(100001, uploaded.what);
		uploaded.getData().setClassLoader(Project.class.getClassLoader());
		assertEquals(7, ((Project) uploaded.getData().getParcelable("com.ralrebex.extra.PROJECT")).getID());
	}

	/** A photo that cannot be read is reported as a failed upload (state 2), not as sent. */
	@Test
	public void unreadablePhotoIsReportedAsFailed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = app;
		Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
		Intent start = new Intent("com.ralrebex.action.REMOTE_SERVICE_PROVIDER").putExtra("com.ralrebex.extra.START", -1)
				.putExtra("com.ralrebex.extra.REMOTE_MESSENGER", client);
		Robolectric.buildService(ServiceProvider.class, start).create().startCommand(0, 1);
		IInspectRemoteSerivceTerminal service = IInspectRemoteSerivceTerminal.Stub.asInterface(lastReply().getData().getBinder("extra.binder"));

		Template template = new Template();
		template.setName("Daily");
		Inspection inspection = new Inspection();
		inspection.setCell(new Cell("Gate camera", "3001"));
		inspection.setTemplate(template);
		Project project = new Project();
		project.setID(8);
		project.setName("Lens");
		project.setTemplate(template);
		project.setInspection(inspection);
		project.setPhotoUri(app.getFilesDir() + "/missing.jpg");
		project.setState(0);
		DeviceInfo.defaultrecnum = "1002"; // the dispatcher that photos go to
		try {
			service.upload(project, client);
		} finally {
			DeviceInfo.defaultrecnum = "";
		}
		Message uploaded = lastReply();
		assertEquals(100001, uploaded.what);
		uploaded.getData().setClassLoader(Project.class.getClassLoader());
		assertEquals(2, ((Project) uploaded.getData().getParcelable("com.ralrebex.extra.PROJECT")).getState());
	}

	@Test
	public void theSchedulerGoesOnWhenATaskCallsScheduleNextAtOnce() throws Exception {
		final CountDownLatch scheduled = new CountDownLatch(2);
		final WorkArgsScheduler<String> scheduler = new WorkArgsScheduler<String>();
		scheduler.startScheduler(new WorkArgsScheduler.SchedulerControler<String>() {
			@Override
			public boolean onSchedulTask(WorkArgsScheduler.WorkArgs<String> oneArgs) {
				scheduled.countDown();
				scheduler.scheduleNext(); // a task that ends at once
				return true;
			}

			@Override
			public boolean isAllowSchedul() {
				return true;
			}
		});
		scheduler.addWorkArgs(WorkArgsScheduler.WorkArgs.obtain("first", null));
		scheduler.addWorkArgs(WorkArgsScheduler.WorkArgs.obtain("second", null));
		try {
			assertTrue(scheduled.await(5, TimeUnit.SECONDS));
		} finally {
			scheduler.shutdown();
		}
	}

	@Test
	public void anAddressBookReloadAfterAListCellsCallKeepsTheInspectServiceUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SipUAApp.mContext = app;
		Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
		Intent start = new Intent("com.ralrebex.action.REMOTE_SERVICE_PROVIDER").putExtra("com.ralrebex.extra.START", -1)
				.putExtra("com.ralrebex.extra.REMOTE_MESSENGER", client);
		Robolectric.buildService(InspectSerivce.class, start).create().startCommand(0, 1);
		IInspectRemoteSerivce service = IInspectRemoteSerivce.Stub.asInterface(lastReply().getData().getBinder("extra.binder"));
		service.listCells(client);
		DeviceInfo.CONFIG_ISLOADED = true;
		try {
			// the address book is downloaded again: every observer hears NOTIFY_ALL
			DataBaseService.getInstance().onDatasetChanged(DataBaseService.ChangedType.NOTIFY_ALL, null);
		} finally {
			DeviceInfo.CONFIG_ISLOADED = false;
		}
		assertTrue(InspectSerivce.isReady());
	}
}
