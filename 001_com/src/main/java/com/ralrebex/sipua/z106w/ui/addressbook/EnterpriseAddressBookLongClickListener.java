/*
 * Long-click listener tied to the address book activity that consumes every long click by
 * returning true and doing nothing else.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.view.View;

class EnterpriseAddressBookLongClickListener implements View.OnLongClickListener {
    private final EnterpriseAddressBookListActivity activity;

    EnterpriseAddressBookLongClickListener(EnterpriseAddressBookListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View arg0) {
        return true;
    }

}
