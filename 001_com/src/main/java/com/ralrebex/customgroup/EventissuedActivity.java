package com.ralrebex.customgroup;

import com.ralrebex.sipua.ui.randomly.ui.ShotrecordetailstwoActivity;

/**
 * An event handed to the user that is still to be handled (state 0) or being handled (state 1),
 * from the "epevent" extra: its name, level, description, reporter, times and photos, shown as the
 * event record screen shows them. The handling itself is recorded on the platform; the client has
 * no call that changes an event.
 */
public class EventissuedActivity extends ShotrecordetailstwoActivity {
}
