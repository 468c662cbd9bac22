/*
 * Edits the server IP, port, optional domain and voice address, and offers drop-down histories of
 * earlier IPs, ports and domains kept in PublicConfigDBTools. The fields are filled from
 * MainApplication and Constants in onCreate, but the drop-down buttons are wired only on the first
 * window focus, once the rows have a measured width for the popup. An index of 0, 1 or 2 stands
 * for IP, port or domain in the same way in initDatas, popupWindwShowing and handleMessage, and
 * the adapter reports picks and deletions back through the Handler. Saving writes the values to
 * the history tables, the "IPPort" preferences, the Constants statics and MainApplication, then
 * closes the screen.
 */
package com.talvefen.fplus.view.set;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.PublicConfigDBTools;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.adapter.NSOptionsAdapter;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.entity.Wisha;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络设置
 */
public class NSOptionsView extends Activity implements Handler.Callback {
	private RelativeLayout parent1, parent2, parent3;
	private EditText set_ip_et, set_port_et, set_domain_et;
	private ImageView set_ip_btn_select, set_port_btn_select, set_domain_btn_select;
	private PopupWindow selectPopupWindow = null;
	private NSOptionsAdapter optionsAdapter = null;
	/**
	 * Rows of the history shown in the popup; replaced on each opening, and the list that
	 * handleMessage indexes into.
	 */
	private List<Wisha> datas = new ArrayList<Wisha>();
	private ListView listView = null;
	private Button left, right;
	/**
	 * Popup width, one pixel narrower than the IP row; set in initWedget, so it is zero until the
	 * first focus change.
	 */
	private int pwidth;
	private Handler handler;
	/**
	 * Becomes true once the drop-down buttons are wired; it guards both the one-time setup and the
	 * button handlers.
	 */
	private boolean flag = false;
	private PublicConfigDBTools set_pcdt = null;
	private EditText set_voice_et = null;
	private String set_voice = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_network);
		initFindViewById();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs at most once, because flag is set inside the body and later focus changes skip it.
		// The focus callback comes after layout, so parent1 has a real width here.
		while (!flag) {
			initWedget();
			flag = true;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the database helper opened in initFindViewById.
		set_pcdt.closeDb();
		super.onDestroy();
	}

	private void initFindViewById() {
		handler = new Handler(this);
		set_pcdt = new PublicConfigDBTools(NSOptionsView.this);
		parent1 = (RelativeLayout) findViewById(R.id.set_ip);
		set_ip_et = (EditText) findViewById(R.id.set_ip_et);
		set_ip_btn_select = (ImageView) findViewById(R.id.set_ip_btn_select);
		parent2 = (RelativeLayout) findViewById(R.id.set_port);
		set_port_et = (EditText) findViewById(R.id.set_port_et);
		set_port_btn_select = (ImageView) findViewById(R.id.set_port_btn_select);
		parent3 = (RelativeLayout) findViewById(R.id.set_domain);
		set_domain_et = (EditText) findViewById(R.id.set_domain_et);
		set_domain_btn_select = (ImageView) findViewById(R.id.set_domain_btn_select);
		set_ip_et.setText(((MainApplication) getApplication()).getIp());
		set_ip_et.setSelection(set_ip_et.length());
		// A port of zero or less shows an empty field rather than 0.
		if (((MainApplication) getApplication()).getPort() > 0) {
			set_port_et.setText(((MainApplication) getApplication()).getPort() + "");
		} else {
			set_port_et.setText("");
		}
		set_domain_et.setText(((MainApplication) getApplication()).getDomain());
		set_voice_et = (EditText) findViewById(R.id.set_voice_et);
		set_voice_et.setText(Constants.SERVER_VOICE_IP);

		left = (Button) findViewById(R.id.btn_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right = (Button) findViewById(R.id.right_btn);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ip = set_ip_et.getText().toString();
				String port = set_port_et.getText().toString();
				String domain = set_domain_et.getText().toString();
				set_voice = set_voice_et.getText().toString();

				// IP, port and voice address are required and the domain may be empty; otherwise a
				// toast is shown and nothing is saved.
				if (ip.length() > 0 && port.length() > 0 && set_voice.length() > 0) {
					// Each value joins its history only when it is not already stored, so the
					// drop-down lists hold no duplicates.
					if (!set_pcdt.isIP(ip)) {
						set_pcdt.insertIP(ip);
					}
					if (!set_pcdt.isPort(port)) {
						set_pcdt.insertPort(port);
					}
					if (domain.length() > 0 && !domain.equals("")) {
						if (!set_pcdt.isDomain(domain)) {
							set_pcdt.insertDomain(domain);
						}
					}
					// The same values go to three places: the preferences file, the Constants
					// statics and, except for the voice address, MainApplication.
					SharePreferenceUtil util = new SharePreferenceUtil(NSOptionsView.this, "IPPort");
					util.setIp(ip);
					util.setPort(Integer.valueOf(port));
					util.setDomain(domain);
					util.setVoiceIp(set_voice);
					Constants.SERVER_IP = ip;
					Constants.SERVER_PORT = Integer.valueOf(port);
					Constants.SERVER_DOMAIN = domain;
					Constants.SERVER_VOICE_IP = set_voice;

					((MainApplication) getApplication()).setIp(Constants.SERVER_IP);
					((MainApplication) getApplication()).setPort(Constants.SERVER_PORT);
					((MainApplication) getApplication()).setDomain(Constants.SERVER_DOMAIN);

					finish();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_ip_port_noempty).toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initWedget() {
		int width = parent1.getWidth();
		pwidth = (width - 1);

		set_ip_btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buttons do nothing until initWedget has finished.
				if (flag) {
					initPopuWindow(0);
					popupWindwShowing(0);
				}
			}
		});
		set_port_btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag) {
					initPopuWindow(1);
					popupWindwShowing(1);
				}
			}
		});
		set_domain_btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag) {
					initPopuWindow(2);
					popupWindwShowing(2);
				}
			}
		});
	}

	/**
	 * 初始化下拉框数据
	 */
	private void initDatas(int i) {
		// The list is replaced by the one the database returns; any index other than 0, 1 or 2
		// leaves it cleared and empty.
		datas.clear();
		if (i == 0) {
			datas = set_pcdt.getIPList();
		} else if (i == 1) {
			datas = set_pcdt.getPortList();
		} else if (i == 2) {
			datas = set_pcdt.getDomainList();
		}

	}

	/**
	 * 初始化PopupWindow下拉框
	 * @param i
	 */
	private void initPopuWindow(int i) {
		initDatas(i);
		// A new popup and adapter are built on every opening, so the list always matches the
		// current database rows.
		View loginwindow = (View) this.getLayoutInflater().inflate(R.layout.options, null);
		listView = (ListView) loginwindow.findViewById(R.id.list);
		optionsAdapter = new NSOptionsAdapter(NSOptionsView.this, handler, datas);
		listView.setAdapter(optionsAdapter);
		selectPopupWindow = new PopupWindow(loginwindow, pwidth, LayoutParams.WRAP_CONTENT, true);
		// Together with the background drawable, this lets a touch outside close the popup; the
		// window is created focusable so it takes input first.
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void popupWindwShowing(int i) {
		if (i == 0) {
			// Drops the popup below the chosen row, shifted up 3 pixels.
			selectPopupWindow.showAsDropDown(parent1, 0, -3);
		} else if (i == 1) {
			selectPopupWindow.showAsDropDown(parent2, 0, -3);
		} else if (i == 2) {
			selectPopupWindow.showAsDropDown(parent3, 0, -3);
		}
	}

	/**
	 * Closes the popup opened last; called after a pick.
	 */
	public void dismiss() {
		selectPopupWindow.dismiss();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The Bundle carries "id" (0 IP, 1 port, 2 domain) plus "selIndex" or "delIndex", which
		// index into datas.
		Bundle data = msg.getData();
		switch (msg.what) {
			// what 1 means a row was picked: its text is copied into the matching field and the
			// popup is closed.
			case 1:
				int selIndex = data.getInt("selIndex");
				if (data.getInt("id") == 0) {
					set_ip_et.setText(datas.get(selIndex).getText());
				} else if (data.getInt("id") == 1) {
					set_port_et.setText(datas.get(selIndex).getText());
				} else if (data.getInt("id") == 2) {
					set_domain_et.setText(datas.get(selIndex).getText());
				}
				dismiss();
				break;
			// what 2 means a row's delete was pressed: it is removed from the database and from
			// datas, and the adapter is refreshed while the popup stays open. Example: id 1 with
			// delIndex 2 deletes the third port shown.
			case 2:
				int delIndex = data.getInt("delIndex");
				if (data.getInt("id") == 0) {
					set_pcdt.deleteIP(datas.get(delIndex).getText());
					datas.remove(delIndex);
				} else if (data.getInt("id") == 1) {
					set_pcdt.deletePort(datas.get(delIndex).getText());
					datas.remove(delIndex);
				} else if (data.getInt("id") == 2) {
					set_pcdt.deleteDomain(datas.get(delIndex).getText());
					datas.remove(delIndex);
				}
				optionsAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
