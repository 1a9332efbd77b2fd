/*
 * Acts as one facade over the cell, inspection, login, project, template, location and
 * remote-connection services, passing most calls straight through, and runs a queue that uploads
 * projects one at a time. The constructor starts a WorkArgsScheduler, queues every project the
 * project service reports as unuploaded, and registers two receivers that call trySchedule when
 * the network comes back or a login succeeds. For each queued entry the scheduler calls
 * onSchedulTask, which starts an UploadTask thread; the task runs the upload with a timed retry.
 * When the upload callback reports a finishing state, the task quits and asks the scheduler for
 * the next entry. recycle unregisters both receivers.
 */
package com.ralrebex.sipua.inspect.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import com.ralrebex.sipua.inspect.domain.Cell;
import com.ralrebex.sipua.inspect.domain.Inspection;
import com.ralrebex.sipua.inspect.domain.Project;
import com.ralrebex.sipua.inspect.domain.Template;
import com.ralrebex.sipua.inspect.schedul.WorkArgsScheduler;
import com.ralrebex.sipua.inspect.schedul.WorkArgsScheduler.WorkArgs;
import com.ralrebex.sipua.inspect.utils.Utils;

import java.util.Collection;
import java.util.List;

/**
 * the IGlobalService implements
 *
 */
class GlobalServiceImpl implements IGlobalService {

	public static final String TAG = "GlobalServiceImpl";

	private ICellService mCellService = new CellServiceImpl();

	private IInspectionService mInspectionService = new InspectionServiceImpl();

	private ILoginService mLoginService = new LoginServiceImpl();

	private IProjectService mProjectService = new ProjectServiceImpl();

	private ITemplateService mTemplateService = new TemplateServiceImpl();

	private ILocationService mLocationService = new LocationServiceImpl();

	private IServiceConnectionControler mServiceConnectionControler = InspectRemoteServiceControler
			.getControler();

	private final IServiceLifecycleDispatcher mServiceLifecycleDispatcher = ServiceLifecycleDispatcher
			.getDispatcher();

	/**
	 * Links the scheduler to this service: isAllowSchedul holds queued work while the network is
	 * down or the user is logged out. Each scheduled WorkArgs gets its own new UploadTask thread,
	 * and onSchedulTask returns true whatever the upload later reports.
	 */
	final WorkArgsScheduler.SchedulerControler<Project> schedulerControler = new WorkArgsScheduler.SchedulerControler<Project>() {
		public boolean onSchedulTask(WorkArgs<Project> workArgs) {
			UploadTask uploadTask = new UploadTask(workArgs);
			uploadTask.startUpload();
			return true;
		}

		public boolean isAllowSchedul() {
			return isAllowUpload();
		};
	};

	/**
	 * Shared by the constructor, enqueue and every UploadTask; tasks call scheduleNext on it when
	 * they finish.
	 */
	private WorkArgsScheduler<Project> mWorkArgsScheduler;

	/**
	 * the android system state listenner
	 */
	private AndroidSystemStateListener mAndroidSystemStateListener;

	/**
	 * the domain service listenner
	 */
	private DomainServiceStateListener mDomainServiceStateListener;

	/**
	 * The scheduler is created and started before the stored projects are added. The receivers are
	 * registered last, after mWorkArgsScheduler is set, because their onReceive handlers call
	 * trySchedule on it.
	 */
	GlobalServiceImpl() {
		mWorkArgsScheduler = new WorkArgsScheduler<Project>();
		mWorkArgsScheduler.startScheduler(schedulerControler);
		loadUnuploadProjectEnqueue();
		listenAndroidSystemState();
		listenDomainServiceState();
	}

	/**
	 * Entries queued here skip the contains check in enqueue. Their callback only logs, so no UI
	 * client hears about these uploads.
	 */
	private void loadUnuploadProjectEnqueue() {
		List<Project> list = getUnuploadProjects();
		int listSize = list.size();
		for (int i = 0; i < listSize; i++) {
			final Project project = list.get(i);
			WorkArgs<Project> workArgs = WorkArgsScheduler.WorkArgs.obtain(
					project, new CallBack() {
						public void handle(Message message) {
							Log.i(TAG,
									"loadUnuploadProjectEnqueue project upload completed = "
											+ project);
						}
					});
			mWorkArgsScheduler.addWorkArgs(workArgs);
		}
	}

	public void getAllCells(CallBack callBack) {
		Log.i(TAG, "getAllCells callBack= " + callBack);
		mCellService.getAllCells(callBack);
	}

	public void getAllCellsFromStream(CallBack callBack) {
		Log.i(TAG, "getAllCells callBack= " + callBack);
		mCellService.getAllCellsFromStream(callBack);
	}

	public void delete(Inspection inspection) {
		Log.i(TAG, "delete(Inspection) inspection = " + inspection);
		mInspectionService.delete(inspection);
	}

	public List<Inspection> getAllInspections() {
		Log.i(TAG, "getAllInspection() ");
		return mInspectionService.getAllInspections();
	}

	public void save(Inspection inspection) {
		Log.i(TAG, "save(Inspection) inspection = " + inspection);
		mInspectionService.save(inspection);
	}

	public void update(Inspection inspection) {
		Log.i(TAG, "update(Inspection) inspection = " + inspection);
		mInspectionService.update(inspection);
	}

	public void delete(Project project) {
		Log.i(TAG, "delete(Project) project = " + project);
		mProjectService.delete(project);
	}

	public void save(Project project) {
		Log.i(TAG, "save(Project) project = " + project);
		mProjectService.save(project);
	}

	public void update(Project project) {
		Log.i(TAG, "update(Project) project = " + project);
		mProjectService.update(project);
	}

	/**
	 * The state is set before saving, so the saved copy carries it. Remark projects are not saved
	 * here. On 2G the project is saved with state -1 but not queued. Any exception is logged
	 * and the caller's callback gets the project with state -2.
	 */
	public void upload(Project project, CallBack callBack) {
		try {
			updateProjectState(project);
			if (!project.isRemarkProject()) {
				saveOrUpdate(project);
			}
			// The check depends only on the network class, not on login or connectivity. An
			// offline but non-2G project is queued with state -1 and waits until isAllowSchedul
			// allows it or a receiver calls trySchedule.
			if (isAllowEnqueue()) {
				enqueue(WorkArgsScheduler.WorkArgs.obtain(project, callBack));
			}
		} catch (Exception e) {
			Log.e(TAG, "upload exception = " + e.getMessage(), e);
			if (callBack != null) {
				project.setState(-2);
				Message message = Message.obtain();
				message.getData().putParcelable("com.ralrebex.extra.PROJECT",
						project);
				callBack.handle(message);
			}
		}
	}

	/**
	 * Example: on Wi-Fi but logged out, isAllowUpload is false, so the state becomes -1. With a
	 * network, a login and a class other than 1, it becomes 0.
	 */
	private void updateProjectState(Project project) {
		int state;
		if (isAllowUpload() && !isNetWorkClass2G()) {
			state = 0;
		}else {
			state = -1;
		}
		project.setState(state);
		Log.i(TAG, "updateProjectState project.state = " + project.getState());
	}

	/**
	 * Returns true when Utils.getNetworkClass reports class 1 for the active mobile network type.
	 * When isTerminalInterface is false it returns false at once, so upload never skips the queue.
	 */
	private boolean isNetWorkClass2G() {
		if (InspectRemoteServiceControler.isTerminalInterface()) {
			int mobileNetworkType = Utils
					.getMobileActiveNetworkType(GlobalService.getAppContext());
			int currentNetworkClass = Utils
					.getNetworkClass(mobileNetworkType);
			Log.i(TAG, "network class = " + currentNetworkClass);
			return currentNetworkClass == 1;
		}
		return false;
	}

	/**
	 * Requires both an available network and a login. The login service is not asked while the
	 * network is down.
	 */
	private boolean isAllowUpload() {
		boolean isNetworkAvailable = Utils.isNetworkAvailable(GlobalService
				.getAppContext());
		Log.i(TAG, "isAllowUpload isNetworkAvailable = " + isNetworkAvailable);
		if (isNetworkAvailable) {
			boolean isLogin = isLogin();
			Log.i(TAG, "isAllowUpload isLogin = " + isLogin);
			return isLogin;
		}
		return false;
	}

	private boolean isAllowEnqueue() {
		return !isNetWorkClass2G();
	}

	/**
	 * Leaves out args the scheduler already reports it holds, judged by its contains, so repeated
	 * upload calls for the same entry queue it once.
	 */
	private void enqueue(WorkArgs<Project> uploadArgs) {
		Log.i(TAG, "workargs enqueue");
		if (!mWorkArgsScheduler.contains(uploadArgs)) {
			mWorkArgsScheduler.addWorkArgs(uploadArgs);
		}
	}

	public boolean isLogin() {
		Log.i(TAG, "isLogin() ");
		return mLoginService.isLogin();
	}

	public void listenLoginState(CallBack callBack) {
		Log.i(TAG, "listenLoginState callBack = " + callBack);
		mLoginService.listenLoginState(callBack);
	}

	public void delete(Template template) {
		Log.i(TAG, "delete(Template) template = " + template);
		mTemplateService.delete(template);
	}

	public List<Template> getAllTemplates() {
		Log.i(TAG, "getAllTemplates() ");
		return mTemplateService.getAllTemplates();
	}

	public void save(Template template) {
		Log.i(TAG, "save(Template) template = " + template);
		mTemplateService.save(template);
	}

	public void update(Template template) {
		Log.i(TAG, "update(Template) template = " + template);
		mTemplateService.update(template);
	}

	public void deleteInspections(Collection<Inspection> inspections) {
		Log.i(
				TAG,
				"deleteAll(Collection<Inspection> ) inspections = "
						+ inspections);
		mInspectionService.deleteInspections(inspections);
	}

	public void deleteProjects(Collection<Project> projects) {
		Log.i(TAG, "deleteAll(Collection<Inspection> ) inspections = "
				+ projects);
		mProjectService.deleteProjects(projects);
	}

	public List<Cell> queryCells(String key) {
		return mCellService.queryCells(key);
	}

	public void deleteProject(Inspection inspection, Project project) {
		Log.i(TAG, "deleteAll(Inspection , Project )");
		mInspectionService.deleteProject(inspection, project);
	}

	public List<Object[]> groupByCell() {
		return mInspectionService.groupByCell();
	}

	public List<Inspection> getInspections(Cell cell) {
		return mInspectionService.getInspections(cell);
	}

	public int getUnFinishedInspectionCount() {
		return mInspectionService.getUnFinishedInspectionCount();
	}

	public void deleteInspection(Cell cell) {
		mInspectionService.deleteInspection(cell);
	}

	public void deleteAllInspections() {
		mInspectionService.deleteAllInspections();
	}

	public void loadTemplateConfig(String config) {
		mTemplateService.loadTemplateConfig(config);
	}

	public void deleteAllTemplates() {
		mTemplateService.deleteAllTemplates();
	}

	public List<Project> getUnuploadProjects() {
		return mProjectService.getUnuploadProjects();
	}

	/**
	 * mRunner and mTimeout run on this thread's looper through sHandler. The callback passed to
	 * mProjectService.upload runs on whatever thread that service calls it from.
	 * mOnExceptionScheduleNext is posted on ServiceThread's handler instead.
	 */
	final class UploadTask extends HandlerThread {

		/**
		 * Checked with <=, so counts 0, 1 and 2 each allow one more attempt. That gives up to
		 * three retries after the first run, four runs in all.
		 */
		static final int MAX_REUPLOAD_COUNT = 2;

		/**
		 * 120 * 1000 = 120000 ms, so each attempt gets two minutes before mTimeout fires.
		 */
		static final long TIMEOUT = 120 * 1000;

		/**
		 * 60 * 1000 = 60000 ms to wait after a state that tryScheduleNext does not recognise.
		 */
		static final int EXCEPTION_DELAY_SCHEDULE_NEXT = 60 * 1000;

		WorkArgs<Project> mWorkArgs;

		Handler sHandler;

		int mReuploadCount = 0;

		/**
		 * Starts at -1 so the first callback is never intercepted. After that it holds the state
		 * of the last message that got past onIntercept.
		 */
		private int mCallBackState = -1;

		public UploadTask(WorkArgs<Project> workArgs) {
			super("upload.serivce.thread");
			this.mWorkArgs = workArgs;
		}

		/**
		 * start must come before getLooper, which waits until the thread's looper exists.
		 * Thread.start throws if called twice, so each task can be started only once.
		 */
		private void ensureThreadLocked() {
			start();
			sHandler = new Handler(getLooper());
		}

		public void startUpload() {
			ensureThreadLocked();
			Log.i(TAG, "[service common] UploadTask post timeout(" + TIMEOUT
					+ ")");
			// The timeout is posted before the runner, so it is already pending when the upload
			// begins.
			sHandler.postDelayed(mTimeout, TIMEOUT);
			sHandler.post(mRunner);
		}

		/**
		 * Returns true to ignore a message. After a state of 1, later messages are ignored unless
		 * they carry state 3. After 2 or 3, every later message is ignored. Example: the first
		 * message carries 1 and passes, since the stored state is -1; a later message with 3 then
		 * passes too.
		 */
		private boolean onIntercept(Project project) {
			int state = project.getState();
			Log.i(TAG, "[service common] project.state = " + state
					+ " , callbackState = " + mCallBackState);
			if (mCallBackState == 1) {
				return state != 3;
			} else if (mCallBackState == 2
					|| mCallBackState == 3) {
				return true;
			}
			return false;
		}

		private Project getProject(Message message) {
			Parcelable extraObj = message.getData().getParcelable(
					"com.ralrebex.extra.PROJECT");
			if (extraObj != null) {
				return (Project) extraObj;
			}
			return null;
		}

		private void tryScheduleNext(Project project) {
			int state = project.getState();
			Log.i(TAG, "[service common] handle project state= " + state);
			// States 1 and 2 both quit and schedule the next entry; 2 also removes the controller
			// callback first. State 3 on a non-remark project removes the callback and quits
			// without calling scheduleNext.
			if (1 == state) {
				quitAndScheduleNext();
			} else if (2 == state) {
				taskFinish();
			} else if (3 == state) {
				if (project.isRemarkProject()) {
					taskFinish();
				} else {
					InspectRemoteServiceControler.getControler().removeCallback(
							project);
					quit();
				}
			} else {
				// unknown state: finish the task after a delay
				ServiceThread.getHandler().postDelayed(mOnExceptionScheduleNext,
						EXCEPTION_DELAY_SCHEDULE_NEXT);
			}
		}

		/**
		 * Uses mWorkArgs.mTarget, the queued project, rather than the project carried by the
		 * message.
		 */
		private void taskFinish() {
			InspectRemoteServiceControler.getControler().removeCallback(
					mWorkArgs.mTarget);
			quitAndScheduleNext();
		}

		private void quitAndScheduleNext() {
			quit();
			mWorkArgsScheduler.scheduleNext();
		}

		/**
		 * Cancelled by the upload callback if a later message arrives within the delay.
		 */
		final Runnable mOnExceptionScheduleNext = new Runnable() {
			public void run() {
				taskFinish();
			}
		};

		final Runnable mTimeout = new Runnable() {
			public void run() {
				Log.i(TAG, "[service common] UploadTask re upload count = "
						+ mReuploadCount);
				// Both runnables are removed before reposting, so at most one timeout and one
				// runner stay pending on sHandler.
				sHandler.removeCallbacks(mTimeout);
				sHandler.removeCallbacks(mRunner);
				if (mReuploadCount <= MAX_REUPLOAD_COUNT) {
					mReuploadCount++;
					sHandler.postDelayed(mTimeout, TIMEOUT);
					sHandler.post(mRunner);
				} else {
					try {
						// Once the retries are used up, the client callback is told the upload
						// failed with state -2, as upload does on an exception. The finally block
						// still finishes the task and moves the queue on even if the callback
						// throws.
						mWorkArgs.mTarget.setState(-2);
						Message message = Message.obtain();
						message.getData().putParcelable(
								"com.ralrebex.extra.PROJECT", mWorkArgs.mTarget);
						mWorkArgs.mCallBack.handle(message);
					} catch (Exception e) {
						e.printStackTrace();
						Log.i(TAG,
								"[service common] handle message exception = "
										+ e.getMessage());
					} finally {

						taskFinish();
					}
				}
			}
		};

		final Runnable mRunner = new Runnable() {

			@SuppressWarnings("unchecked")
			public void run() {

				Log.i(TAG,
						"[service common] UploadTask run , reupload count = "
								+ mReuploadCount);
				final WorkArgs<Project> workArgs = mWorkArgs;
				final Project project = workArgs.mTarget;
				final CallBack callBack = workArgs.mCallBack;
				// A fresh callback object is created on each run or retry. All of them share
				// mCallBackState, so messages from an earlier attempt still pass through
				// onIntercept.
				mProjectService.upload(project, new CallBack() {

					public void handle(Message message) {

						// The thread is stopped before throwing, so the task does not schedule the
						// next entry and the NullPointerException goes to the upload service's
						// caller.
						if (message == null) {
							quit();
							throw new NullPointerException(
									"upload callback param message object is null");
						}
						// A message counts as progress: it cancels the pending retry timeout and
						// any delayed finish from an unknown state.
						sHandler.removeCallbacks(mTimeout);
						ServiceThread.getHandler().removeCallbacks(
								mOnExceptionScheduleNext);
						// Set so getParcelable can rebuild the Project class when the bundle holds
						// parceled data.
						message.getData().setClassLoader(getClass().getClassLoader());
						try {
							Log.i(TAG,
									"[service common] invoke ui client callback");
							// The client sees every message, even ones onIntercept will ignore.
							// Its exceptions are caught so the queue handling below still runs.
							callBack.handle(message);
						} catch (Exception e) {
							e.printStackTrace();
							Log.i(TAG,
									"[service common] handle message exception = "
											+ e.getMessage());
						}
						try {
							Project remoteProject = getProject(message);
							if (remoteProject == null) {
								Log.i(TAG,
										"[service common] handle message remote project is null");
								// Without a project in the message, the state cannot be read, so
								// the task finishes and the queue moves on.
								taskFinish();
								return;
							}
							if (onIntercept(remoteProject)) {
								Log.i(TAG,
										"[service common] handle message onInterceptMessage success");
								return;
							}
							mCallBackState = remoteProject.getState();
							tryScheduleNext(remoteProject);
						} catch (Exception e) {
							e.printStackTrace();
							taskFinish();
						}
					}
				});
			}
		};
	}

	private void listenDomainServiceState() {
		mDomainServiceStateListener = new DomainServiceStateListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.ralrebex.sipua.login");
		GlobalService.getAppContext().registerReceiver(
				mDomainServiceStateListener, intentFilter);
	}

	/**
	 * The connectivity broadcast also fires on disconnect, so onReceive checks for a network again
	 * before scheduling.
	 */
	private void listenAndroidSystemState() {
		mAndroidSystemStateListener = new AndroidSystemStateListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		GlobalService.getAppContext().registerReceiver(
				mAndroidSystemStateListener, intentFilter);
	}

	public void init() {
	}

	public void onLoginSuccessed() {
		mWorkArgsScheduler.trySchedule();
	}

	public void onNetworkConnected() {
		mWorkArgsScheduler.trySchedule();
	}

	/**
	 * Null checks cover receivers that were never created.
	 */
	public void recycle() {
		if (mAndroidSystemStateListener != null) {
			GlobalService.getAppContext().unregisterReceiver(
					mAndroidSystemStateListener);
		}
		if (mDomainServiceStateListener != null) {
			GlobalService.getAppContext().unregisterReceiver(
					mDomainServiceStateListener);
		}
	}

	private class AndroidSystemStateListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null
					&& intent.getAction().equalsIgnoreCase(
							ConnectivityManager.CONNECTIVITY_ACTION)) {
				boolean isConnected = Utils.isNetworkAvailable(context);
				Log.i(TAG,
						"AndroidSystemStateListener networkStateChanged current network is connected = "
								+ isConnected);
				if (isConnected) {
					onNetworkConnected();
				}
			}
		}

	}

	private class DomainServiceStateListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction() != null
					&& intent
							.getAction()
							.equalsIgnoreCase(
									"com.ralrebex.sipua.login")) {
				// A missing extra counts as false, so only an explicit true triggers scheduling.
				boolean loginStatus = intent
						.getBooleanExtra(
								"loginstatus",
								false);
				Log.i(TAG,
						"DomainServiceStateListener domain service login status = "
								+ loginStatus);
				if (loginStatus) {
					onLoginSuccessed();
				}
			}
		}
	}

	public Location getCurrentLocation() {
		return mLocationService.getCurrentLocation();
	}

	public void addServiceLifecycleCallbacks(ServiceLifecycleCallbacks globalServiceLifecycleCallbacks) {
		mServiceLifecycleDispatcher
				.addServiceLifecycleCallbacks(globalServiceLifecycleCallbacks);
	}

	public void removeServiceLifecycleCallbacks(ServiceLifecycleCallbacks globalServiceLifecycleCallbacks) {
		mServiceLifecycleDispatcher
				.removeServiceLifecycleCallbacks(globalServiceLifecycleCallbacks);
	}

	public void connect() {
		mServiceConnectionControler.connect();
	}

	public void disconnect() {
		mServiceConnectionControler.disconnect();
	}

	public boolean isConnected() {
		return mServiceConnectionControler.isConnected();
	}

	public void enableAutoReconnect() {
		mServiceConnectionControler.enableAutoReconnect();
	}

	public void disableAutoReconnect() {
		mServiceConnectionControler.disableAutoReconnect();
	}

	public boolean isAutoReconnect() {
		return mServiceConnectionControler.isAutoReconnect();
	}

	public void saveOrUpdate(Project project) {
		mProjectService.saveOrUpdate(project);
	}

	/**
	 * Passed straight to the project service; entries already in mWorkArgsScheduler are not
	 * touched here.
	 */
	public void cancleUpload(Project project, CallBack callback) {
		mProjectService.cancleUpload(project, callback);
	}

	public Template getCurrentTemplate() {
		return mTemplateService.getCurrentTemplate();
	}

	public void setCurrentTemplate(Template template) {
		mTemplateService.setCurrentTemplate(template);
	}

	/**
	 * Public by-id variant passed to the project service. It is unrelated to the private
	 * updateProjectState(Project), which chooses 0 or -1 from network and login.
	 */
	public void updateProjectState(int project_id, int state) {
		mProjectService.updateProjectState(project_id , state);
	}

	public void updateInspectionState(int inspection_id, int state) {
		mInspectionService.updateInspectionState(inspection_id , state);
	}

	public long getCurTiem() {
		return mLoginService.getCurTiem();
	}

}
