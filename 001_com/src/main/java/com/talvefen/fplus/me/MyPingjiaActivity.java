/*
 * Reuses HelpActivity's page and changes only its title through screenTitle.
 */
package com.talvefen.fplus.me;

/**
 * The "my reviews" page of the me centre: a screen with its title and a back button.
 */
public class MyPingjiaActivity extends HelpActivity {

	@Override
	protected String screenTitle() {
		return "我的评价";
	}
}
