// Stand-in for the Play Core dialog wrapper activity: empty.
package com.google.android.play.core.common;

import android.app.Activity;

public class PlayCoreDialogWrapperActivity extends Activity {}
