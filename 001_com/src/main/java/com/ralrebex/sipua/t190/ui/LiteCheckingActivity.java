/*
 * Empty activity that only inherits BasicInjectKeyEventActivity's behaviour.
 */
package com.ralrebex.sipua.t190.ui;

public class LiteCheckingActivity extends BasicInjectKeyEventActivity {
}
