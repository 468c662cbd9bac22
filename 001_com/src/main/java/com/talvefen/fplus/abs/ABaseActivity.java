/*
 * Base activity that stores itself in context during onCreate for subclasses to use.
 */
package com.talvefen.fplus.abs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class ABaseActivity extends Activity {
	protected Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

}
