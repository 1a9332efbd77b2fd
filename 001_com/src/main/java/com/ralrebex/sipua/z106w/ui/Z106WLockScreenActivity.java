/*
 * Keeps a lock screen in step with the current PTT group by listening on the shared
 * EventDispatcher and redrawing the group name, status text, status icon, speaker and clock views.
 * Creation stops LockScreenService and registers three event types, and onActivityDestroy removes
 * the same three. Group state arrives as an Intent inside CONTENT_DATASET_CHANGED_EVENT.
 * hanlePttState parses the speaker from it, compares the group with mLastPttGrp and
 * mLastPttGrpState, and picks the status text, icon and animation. A star press opens a 3 s window
 * in which pound ends the screen.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrp.E_Grp_State;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.systemcall.LoadingAnimation;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.ui.Zed3Log;
import com.ralrebex.sipua.z106w.fw.util.FwUtil;
import com.ralrebex.sipua.z106w.service.LockScreenService;
import com.ralrebex.sipua.z106w.service.PttGroupService;
import com.ralrebex.toast.MyToast;

import java.text.DateFormat;
import java.util.Date;

/**
 * Lock screen for the current PTT group. It shows the group name, status, speaker and clock. It
 * unlocks on a long press of the unlock view, or on star followed by pound within 3 s. Either way
 * it finishes, tells SystemService the screen is unlocked and restarts LockScreenService.
 */
public class Z106WLockScreenActivity extends BasicActivity implements EventListener {

    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity; it runs
     * both the star timeout and the delayed unlock.
     */
    final Handler mHandler = new Handler();

    TextView mGroupStatus;
    ImageView mGroupStatusImageView;
    TextView mGroupSpeaker;
    TextView mGroupName;
    TextView mTime, mDate, mDay;

    /**
     * Last group seen, compared by reference in getGroupChangeState, so a different PttGrp object
     * counts as a change even with the same name.
     */
    private PttGrp mLastPttGrp = null;
    LoadingAnimation mLoadingAnimation;

    /**
     * State recorded at the end of hanlePttState; together with mLastPttGrp it lets a repeated
     * idle update be skipped.
     */
    PttGrp.E_Grp_State mLastPttGrpState;

    @Override
    protected void addPoundEventListener() {
    }

    @Override
    protected void removePoundEventListener() {
    }

    @Override
	public void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.z106w_activity_lock);

        // Every unlock path in this class starts the service again.
        LockScreenService.stopService();
        // Each of these three registrations is removed in onActivityDestroy; adding a type here
        // needs a matching removal there.
        EventDispatcher.getDefault().addEventListener(EventType.TIME_CHANGED_EVENT, this);
        EventDispatcher.getDefault().addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
        EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_SUCCESS, this);

        // init ptt group views.
        mGroupName = (TextView) this.findViewById(R.id.z106w_main_currentgroupname_txtview_id);
        mGroupName.requestFocus();

        mGroupStatus = (TextView) this.findViewById(R.id.z1062_main_pttstatus_txtview_id);
        mGroupStatusImageView = (ImageView) this.findViewById(R.id.z106w_main_pttstatus_imgview_id);
        mGroupSpeaker = (TextView) this.findViewById(R.id.z106w_main_currenttalker_txtview_id);

        // Must follow the findViewById calls above, since it writes to mGroupStatus and
        // mGroupSpeaker; it shows the "none" texts until a group event arrives.
        setDefaultSpeaker();
        changePttGroupName();

		View unlock = this.findViewById(R.id.z106w_unlock);
        unlock.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                finish();
                SystemService.unLockScreen();
                LockScreenService.startService();
                // Returning false leaves the long press not marked as consumed.
                return false;
            }
        });
    }

    /**
     * Looks the clock views up again on each call; it runs on resume and on every
     * TIME_CHANGED_EVENT. Time and day come from FwUtil, while the date uses the default locale's
     * date format for the current moment.
     */
    private void initDateTimeday() {
        mTime = (TextView) findViewById(R.id.time);
        mDate = (TextView) findViewById(R.id.date);
        mDay = (TextView) findViewById(R.id.day);

        FwUtil.DatetimeDay datetimeDay = FwUtil.getDatetimeDay();

        mTime.setText(datetimeDay.mTime);
        mDate.setText(DateFormat.getDateInstance().format(new Date()));
        mDay.setText(datetimeDay.mDay);
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityResume() {

        initDateTimeday();
    }

    @Override
    public void onActivityDestroy() {
        EventDispatcher.getDefault().deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, this);
        EventDispatcher.getDefault().deleteEventListener(EventType.TIME_CHANGED_EVENT, this);
        EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_SUCCESS, this);
    }

    @Override
	public void onUserInteraction() {
		super.onUserInteraction();
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public boolean handle(Event ev) {
        // Every branch ends by returning false. Only CURRENT_PTT_GROUP_STATE_CHANGED with non-null
        // data changes the status views; GROUP_MEMBER_CHANGED is only logged.
        EventType eventType = ev.getEventType();
        if (eventType == EventType.TIME_CHANGED_EVENT) {
            initDateTimeday();
        } else if (eventType == EventType.CONTENT_DATASET_CHANGED_EVENT) {
            int code = ev.getCode();
            Object data = ev.getData();

            if (code == PttGroupService.CURRENT_PTT_GROUP_STATE_CHANGED) {
                if (data != null) {
                    Intent i = (Intent) data;
                    hanlePttState(i);
                }
            } else if (code == GroupListUtil.GROUP_MEMBER_CHANGED) {
                Zed3Log.debug("groupCallTrace", "TabGroupCall#hanle() enter " + "GROUP_MEMBER_CHANGED");
            }
        } else if (eventType == EventType.GQT_REGISTER_SUCCESS) {
            changePttGroupName();
            // Records the group as already seen, so the next state event for the same object is
            // not treated as a group change.
            mLastPttGrp = PttGroupService.getService().getCurrentPttGroup();
        }

        return false;
    }

    private void stopCurrentAnimation() {
        if (mLoadingAnimation != null) {
            mLoadingAnimation.stopAnimation();
        }
    }

    /**
     * True only when the service has a non-null group that is a different object from mLastPttGrp,
     * and in that case it also stores it; a null group returns false and keeps the old value.
     */
    private boolean getGroupChangeState() {
        PttGrp group = PttGroupService.getService().getCurrentPttGroup();
        boolean flag = false;
        if (group != null) {

            if (mLastPttGrp != group) {
                mLastPttGrp = group;
                flag = true;
            }
        }
        return flag;
    }

    private void hanlePttState(Intent i) {

        stopCurrentAnimation();

        Bundle bundle = i.getExtras();
        // The speaker comes under key "1". With a space, the first part is the number and the
        // second the name: "1001 Alice" gives speakerNum "1001" and speaker "Alice". Without one,
        // both are "1001".
        String speaker = bundle.getString("1");
        String speakerNum = null;
        if (speaker != null) {
            String[] tmp = speaker.split(" ");
            if (tmp.length == 1) {
                speakerNum = tmp[0];
            } else {
                speakerNum = tmp[0];
                speaker = tmp[1];
            }
        }

        PttGrp group = PttGroupService.getService().getCurrentPttGroup();
        // Updates mLastPttGrp as a side effect, which the state assignment at the end of this
        // method reads.
        boolean change = getGroupChangeState();
        if (group != null) {
            if (change) {
                onCurrentGrpChanged();
            }

        	// Idle and shutdown blank the speaker, so ShowSpeakerStatus returns the talking_none
        	// text.
        	if (group.state==PttGrp.E_Grp_State.GRP_STATE_IDLE || group.state==PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
				speakerNum = "";
				speaker = "";
			}

			// A second idle update for the same group leaves the views and the running animation
			// state as they are.
			if (group.state == mLastPttGrpState
					&& group.state == E_Grp_State.GRP_STATE_IDLE && !change) {
				return;
			}

            // reset ui before applying the new state.
            mGroupStatus.setText(this.getResources().getString(R.string.status_none));
            mGroupStatusImageView.setImageResource(R.drawable.idle);
            mGroupSpeaker.setText(R.string.talking_none);

            mGroupSpeaker.setText(ShowSpeakerStatus(speaker, speakerNum));
			// Initiating gets a LoadingAnimation with append count 3 on the status view; the
			// previous one is stopped first so only the new one drives the view.
			if (group.state == E_Grp_State.GRP_STATE_INITIATING ) {
				// ShowPttStatus also sets the status icon as it returns the text.
				mGroupStatus.setText(ShowPttStatus(group.state));
				stopCurrentAnimation();
				mLoadingAnimation = new LoadingAnimation();
				mLoadingAnimation.setAppendCount(3).startAnimation(
						mGroupStatus);
			} else {
				stopCurrentAnimation();
	            mGroupStatus.setText(ShowPttStatus(group.state));
			}

        } else {
            mGroupStatus.setText(this.getResources().getString(R.string.status_none));
            mGroupStatusImageView.setImageResource(R.drawable.idle);
            mGroupSpeaker.setText(R.string.talking_none);
        }

        if (group != null) {
            mGroupName.setText(group.grpName);
            // Reads the state through mLastPttGrp, set by getGroupChangeState or by GQT
            // registration, rather than through the local group.
            mLastPttGrpState = mLastPttGrp.state;
        }
    }

    private void onCurrentGrpChanged() {
    }

    private void setDefaultSpeaker() {
		mGroupStatus.setText(this.getResources().getString(R.string.status_none));
		mGroupSpeaker.setText(R.string.talking_none);
    }

    private void changePttGroupName() {
        PttGrp group = PttGroupService.getService().getCurrentPttGroup();
        String tag = "mainTrace";
        Zed3Log.debug(tag, "Main#changePttGroupName() current group = " + group);
        if (group != null)
			mGroupName.setText(group.grpName);
    }

    @Override
    public boolean isMainActivity() {
        return false;
    }

    /**
     * Null or empty speaker gives talking_none. A speakerNum equal to Settings.getUserName() gives
     * talking_me. Otherwise it gives talking_someOne followed by the speaker name between fixed
     * characters.
     */
    public String ShowSpeakerStatus(String speaker, String speakerNum) {
		if (speaker == null || speaker.equals("")) {
			return this.getResources().getString(R.string.talking_none);
		} else {
			if (speakerNum.equals(Settings.getUserName())) {
				return this.getResources().getString(R.string.talking_me);
			} else {
				return this.getResources().getString(R.string.talking_someOne)
						+ "\ufffd\ufffd" + speaker + "\ufffd\ufffd";
			}
		}
	}

	/**
	 * Sets the status icon and returns the text. SHOUDOWN and IDLE share the idle icon, and
	 * INITIATING shares the waiting icon with QUEUE. Any other state returns the error text and
	 * leaves the icon unchanged.
	 */
	public String ShowPttStatus(E_Grp_State mPttGrp) {
        String str = null;
        switch (mPttGrp) {
            case GRP_STATE_SHOUDOWN : {
                mGroupStatusImageView.setImageResource(R.drawable.idle);
                str = this.getResources().getString(R.string.close);
            }
                break;
            case GRP_STATE_IDLE : {
                mGroupStatusImageView.setImageResource(R.drawable.idle);
                str = this.getResources().getString(R.string.idle);
            }
                break;
            case GRP_STATE_TALKING : {
                mGroupStatusImageView.setImageResource(R.drawable.talking);
                str = this.getResources().getString(R.string.talking);
            }
                break;
            case GRP_STATE_LISTENING : {
                mGroupStatusImageView.setImageResource(R.drawable.listening);
                str = this.getResources().getString(R.string.listening);
            }
                break;
            case GRP_STATE_QUEUE : {
                mGroupStatusImageView.setImageResource(R.drawable.waiting);
                str = this.getResources().getString(R.string.queueing);
            }
                break;
            case GRP_STATE_INITIATING :
                mGroupStatusImageView.setImageResource(R.drawable.waiting);
                str = this.getResources().getString(R.string.ptt_requesting);
                break;
            default :
                str = this.getResources().getString(R.string.error);
                break;
        }
        return str;
    }
    @Override
    public boolean isSupportTitle() {
        return false;
    }

    /**
     * True from a star press until mStarDownTimeout runs 3 s later; onPoundDown reads it.
     */
    boolean mIsStarDown = false;

    @Override
    protected boolean onStarDown() {
        Zed3Log.debug("basicTrace", "BasicActivity#onStarDown() enter");
        mIsStarDown = true;
        // Dropping the pending timeout first makes each star press restart the full 3 s window
        // instead of ending at the first press's deadline.
        mHandler.removeCallbacks(mStarDownTimeout);
        mHandler.postDelayed(mStarDownTimeout, 3000);
        return super.onStarDown();
    }

    final Runnable mStarDownTimeout = new Runnable() {

        @Override
        public void run() {
            mIsStarDown = false;
        }
    };

    @Override
    protected boolean onPoundDown() {
        Zed3Log.debug("basicTrace", "BasicActivity#onPoundDown() enter");
        // Pound without a recent star only shows a toast and keeps the screen locked.
        if (!mIsStarDown) {
            MyToast.showToast(true, getApplicationContext(), "\ufffd\ufffd\ufffd\u0230\ufffd*\ufffd\ufffd");
        } else {
            // The unlock runs on mHandler 80 ms later, so super.onPoundDown below returns before
            // the activity finishes.
            mHandler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    finish();
                    SystemService.unLockScreen();
                    LockScreenService.startService();
                }
            }, 80);
        }
        return super.onPoundDown();
    }
}
