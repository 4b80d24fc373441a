/*
 * Launcher activity with no code of its own; ReactActivity supplies everything.
 */
package com.nordetia.cbgo;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
}
