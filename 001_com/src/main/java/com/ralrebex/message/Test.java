/*
 * An empty Activity subclass with no members of its own.
 */
package com.ralrebex.message;

import android.app.Activity;

public class Test extends Activity {
}
